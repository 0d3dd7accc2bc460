/*
 * Base for detail screens that turns fragment visibility into two abstract hooks and works out
 * layout sizes from the screen width. Resuming or un-hiding calls onContentShown, and pausing or
 * hiding calls onContentHidden, so subclasses can start and stop work in one place. onViewCreated
 * decides whether the device is a tablet and then calls updateSizes, so sizes are ready when
 * subclasses bind views after super.onViewCreated.
 */
package app.vod.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.go.send2tv.player.Send2TVPlayerManager;
import com.tid.enjoy.R;

import app.ui.dialog.gesture.BaseFragment;
import app.common.DeviceUtils;

import org.koin.java.KoinJavaComponent;

public abstract class BaseDetailFragment extends BaseFragment
{
   public static final String TAG = BaseDetailFragment.class.getSimpleName();
   public int screenWidth;
   public int coverHeight;
   public int bannerHeight;
   public int halfPadding;

   public BaseDetailFragment()
   {

      KoinJavaComponent.inject(Send2TVPlayerManager.class);
   }

   public abstract void onContentHidden();

   public abstract void onContentShown();

   public void updateSizes(boolean isTablet)
   {
      screenWidth = DeviceUtils.getScreenWidth(getActivity());
      // The cover keeps a 1.78 width-to-height ratio. For example, a 1080 px screen gives
      // (int)(1080 / 1.78) = 606 px.
      coverHeight = (int) (screenWidth / 1.78);
      halfPadding = getResources().getDimensionPixelSize(R.dimen.padding_detail) / 2;
      // Tablets get a shorter banner. At 1080 px wide the banner is 410 px on a tablet and 885 px
      // on a phone.
      if (isTablet)
      {
         bannerHeight = (int) (screenWidth * 0.38);
      }
      else
      {
         bannerHeight = (int) (screenWidth * 0.82);
      }
   }

   @Override
   public void onHiddenChanged(boolean hidden)
   {
      super.onHiddenChanged(hidden);
      if (hidden)
      {
         onContentHidden();
      }
      else
      {
         onContentShown();
      }
   }

   @Override
   public void onPause()
   {
      // The hidden hook runs before the superclass pause, and the shown hook runs after the
      // superclass resume.
      onContentHidden();
      super.onPause();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      onContentShown();
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      isTablet = DeviceUtils.isTabletDevice(getActivity());
      updateSizes(isTablet);
   }
}
