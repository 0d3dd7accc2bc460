/*
 * Contract for checking and requesting runtime permissions and related system settings. The is
 * methods return the current state synchronously. Each request method takes the Activity to launch
 * from and reports the result through a Kotlin Function1 that receives a Boolean.
 */
package app.core.settings;

import android.app.Activity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PermissionRequester {
    boolean isBackgroundPermissionGranted();

    boolean isBatteryOptimizationIgnored();

    boolean isExactAlarmPermissionGranted();

    boolean isLocationPermissionGranted();

    boolean isNotificationPermissionGranted();

    boolean isOverlayPermissionGranted();

    boolean isPermissionGranted();

    void requestBackgroundPermission(Activity activity, Function1<? super Boolean, Unit> function1);

    void requestExactAlarmPermission(Activity activity, Function1<? super Boolean, Unit> function1);

    void requestLocationPermission(Activity activity, Function1<? super Boolean, Unit> function1);

    void requestNotificationPermission(Activity activity, Function1<? super Boolean, Unit> function1);

    void requestOverlayPermission(Activity activity, Function1<? super Boolean, Unit> function1);

    void requestPermission(Activity activity, Function1<? super Boolean, Unit> function1);

    /**
     * Requests the listed permission names together, and the callback receives one Boolean for the
     * whole list.
     */
    void requestPermissions(Activity activity, List<String> list, Function1<? super Boolean, Unit> function1);
}
