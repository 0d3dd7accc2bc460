/*
 * Tracks the resumed activity and calls onVisibleCallback when the app goes from no started
 * activity to one. Restarts caused by a configuration change do not trigger the callback. Each
 * start and stop also opens and closes a "_visible" trace for that activity.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import analytics2.TraceManager

class ActivityLifecycleObserver :
    Application.ActivityLifecycleCallbacks {

    private companion object {
        private val TAG = ActivityLifecycleObserver::class.java.simpleName

    }

    var currentActivity: Activity? = null
        private set
    var onVisibleCallback: (() -> Unit)? = null
    /**
     * Number of starts minus stops; 0 means no activity is started.
     */
    private var startedCount: Int = 0
    private var changingConfigurations = false

    override fun onActivityPaused(activity: Activity?) {
        // Cleared on pause, so it stays null until the next start or resume.
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity?) {
        activity?.let {
            TraceManager.startTrace(it, "_visible")
            currentActivity = activity
        }

        startedCount++
        if (startedCount == 1 && !changingConfigurations) {
            onVisibleCallback?.invoke()
        }
    }

    override fun onActivityStopped(activity: Activity?) {
        activity?.let {
            TraceManager.stopTrace(it, "_visible")
            changingConfigurations = it.isChangingConfigurations
        }

        startedCount--
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }
}
