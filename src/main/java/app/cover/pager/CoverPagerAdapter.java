/*
 * Base for pagers of cover views. It holds the cover size, derives the page width, and removes and
 * releases page views when the pager drops them. The page width starts from the subclass's
 * calculatePageScale. On tablets, updateSize measures the content area and updatePageWidth turns
 * cover width plus padding into a fraction of it. Every notifyDataSetChanged rebuilds all pages,
 * because getItemPosition always reports POSITION_NONE.
 */
package app.cover.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.common.DeviceUtils;

import java.math.BigDecimal;

public abstract class CoverPagerAdapter extends PagerAdapter {

	public final boolean          isTablet;
	public Context                context;
	public int                    padding        = 0;
	public int                    coverHeight    = -1;
	public int                    coverWidth     = -1;
	public int                    contentHeight;
	public int                    contentWidth;
	public float                  pageWidth      = 1;
	public final LayoutInflater   inflater;

	public CoverPagerAdapter(Context context, int coverWidth, double coverDivisor) {
		this.context = context;
		isTablet = DeviceUtils.isTablet(this.context);
		this.coverWidth = coverWidth;
		// Example: a width of 356 with divisor 1.78 gives (int) 200.0 = 200.
		this.coverHeight = (int) (this.coverWidth / coverDivisor);
		this.inflater = LayoutInflater.from(this.context);
		// Called from the constructor, so a subclass override runs before the subclass's own
		// fields are initialised.
		pageWidth = calculatePageScale();
	}

	public int getCoverWidth() {
		return coverWidth;
	}

	public int getCoverHeight() {
		return coverHeight;
	}

	public void updatePageWidth(boolean hasNavigationBar) {
		// Example: cover 600, padding 0 and content width 1200 give 0.5. Phones, or a zero side
		// width, use the subclass scale instead.
		int sideWidth = coverWidth + padding;
		if (!isTablet || sideWidth == 0) {
			pageWidth = calculatePageScale();
		} else {
			if (hasNavigationBar) {
				pageWidth = (float) sideWidth / (float) contentWidth;
			} else {
				pageWidth = (float) sideWidth / (float) contentHeight;
			}
			// A zero content size gives infinity, which roundFloat maps to 1.0.
			pageWidth = roundFloat(pageWidth, 3);
		}
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		if (object != null && container != null) {
			// Pages are the root views that instantiateItem returns, hence this cast.
			View view = (View) object;
			container.removeView(view);
			DeviceUtils.releaseView(view);
		}
	}


	@Override
	public float getPageWidth(int position) {
		return pageWidth;
	}

	public abstract float calculatePageScale();

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    @Override
	public int getItemPosition(Object object) {
		// Makes the pager treat every page as gone on a data change, so all pages are destroyed
		// and instantiated again.
		return POSITION_NONE;
	}

    /**
     * Rounds half up to the given number of decimals, for example 0.33333 at 3 decimals becomes
     * 0.333. Infinite input returns 1.0.
     */
    public static float roundFloat(float d, int precision) {
        if (!Float.isInfinite(d)) {
            return BigDecimal.valueOf(d)
                    .setScale(precision, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
        } else {
            return 1.0f;
        }
    }

	public void updateSize(int deviceHeightNoToolbar) {
		// Phones skip this and keep the subclass scale.
		if (isTablet) {
			contentHeight = deviceHeightNoToolbar;

			int deviceHeight = DeviceUtils.getScreenHeight(context);
			int rest = deviceHeight - deviceHeightNoToolbar;
			int screenWidth = DeviceUtils.getScreenWidth(context);
			// Example: a screen height of 1200 with 1100 left after the toolbar gives a rest of
			// 100, so a width of 1920 gives a content width of 1820.
			contentWidth = screenWidth - rest;
			updatePageWidth(DeviceUtils.hasNavigationBar(context));
		}
	}
}
