/*
 * Base fragment that keeps three flags: whether the device is a tablet (checked in onCreate from
 * the host activity), whether the first onResume is still pending, and whether invalidate() has
 * run.
 */
package app.ui.dialog.gesture;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.common.DeviceUtils;
import app.helpers.NoOpHelper;

public class BaseFragment extends Fragment {
    public boolean isTablet = true;
    public boolean firstResume = true;
    public boolean valid = true;

    public void onCreate(Bundle savedInstanceState) {
        NoOpHelper.handleEvent(this);
        super.onCreate(savedInstanceState);
        this.isTablet = DeviceUtils.isTablet(getActivity());
    }

    public void onResume() {
        super.onResume();
        this.firstResume = false;
    }

    public void invalidate() {
        this.valid = false;
    }
}
