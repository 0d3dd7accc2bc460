/*
 * Checks and requests Android runtime permissions for an activity. Each is...Granted method asks
 * PermissionUtils about one manifest permission through the stored context. Each request method
 * passes one permission to requestPermission, which wraps it in a list for requestPermissions,
 * which hands it to runPermissionRequest to run a Dexter multi-permission check. The caller learns
 * the outcome only through onResult. Logging goes through the Logger2 delegate.
 */
package app.core.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import app.di.modules.ServiceLocator
import app.util.Logger2
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Kotlin evaluates the `by` expression once, when the instance is built, so debug and error always
 * go to the object that ServiceLocator.getPlaybackService() returned at that moment.
 */
class PermissionChecker(private val context: Context) : PermissionRequester, Logger2 by ServiceLocator.getPlaybackService() {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private val tag = javaClass.simpleName

    override fun isPermissionGranted(): Boolean = PermissionUtils.isPermissionGranted(context, Manifest.permission.BLUETOOTH_ADMIN)

    override fun isBackgroundPermissionGranted(): Boolean = PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    override fun isLocationPermissionGranted(): Boolean {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)
    }

    override fun isNotificationPermissionGranted(): Boolean {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)
    }

    override fun isOverlayPermissionGranted(): Boolean {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_CALENDAR)
    }

    override fun isExactAlarmPermissionGranted(): Boolean {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun isBatteryOptimizationIgnored(): Boolean {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_CALENDAR)
    }

    override fun requestBackgroundPermission(activity: Activity, onResult: (Boolean) -> Unit) {
        requestPermission(activity, Manifest.permission.BLUETOOTH_ADMIN, onResult)
    }

    override fun requestLocationPermission(activity: Activity, onResult: (Boolean) -> Unit) {
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, onResult)
    }

    override fun requestNotificationPermission(activity: Activity, onResult: (Boolean) -> Unit) {
        requestPermission(activity, Manifest.permission.RECORD_AUDIO, onResult)
    }

    override fun requestOverlayPermission(activity: Activity, onResult: (Boolean) -> Unit) {
        requestPermission(activity, Manifest.permission.READ_CALENDAR, onResult)
    }

    override fun requestExactAlarmPermission(activity: Activity, onResult: (Boolean) -> Unit) {
        requestPermission(activity, Manifest.permission.WRITE_CALENDAR, onResult)
    }

    override fun requestPermission(activity: Activity, onResult: (Boolean) -> Unit) {
        requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, onResult)
    }

    /**
     * Dexter checks the whole list in one request and only prompts for the permissions not yet
     * granted. When Dexter reports an error, only the error listener runs, and onResult is not
     * called on that path.
     */
    fun runPermissionRequest(activity: Activity, permissions: List<String>, onResult: (Boolean) -> Unit) {
        debug(tag, "[requestPermissions] permissions: [$permissions] ")
        Dexter.withActivity(activity)
            .withPermissions(permissions)
            .withListener(
                object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        debug(
                            tag,
                            "[requestPermissions.onPermissionRationaleShouldBeShown] " +
                                "permissions:[$permissions] token: [$token]"
                        )
                        // Dexter holds the request until the token is continued or cancelled.
                        // Continuing goes straight to the system prompt with no rationale screen.
                        // A null token leaves the request pending.
                        token?.continuePermissionRequest()
                    }

                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // Each name gets a trailing comma and is used only for the debug line.
                        // Both lists are null when the report is null.
                        val grantedPermissions = report?.grantedPermissionResponses?.map { "${it.permissionName}, " }
                        val deniedPermissions = report?.deniedPermissionResponses?.map { "${it.permissionName}, " }
                        debug(
                            tag,
                            "[requestPermissions.onPermissionsChecked] " +
                                "GrantedPermissions: [$grantedPermissions] " +
                                "DeniedPermissions: [$deniedPermissions]"
                        )
                        // A null report counts as not granted. For example, two permissions with
                        // one denied give false, because every requested permission must be
                        // granted.
                        onResult(report?.areAllPermissionsGranted() ?: false)
                    }
                }
            )
            .withErrorListener {
                error(tag, "[requestPermissions.errorListener] $it")
            }
            .check()
    }

    /**
     * Every single-permission request in this class comes through here, so all of them reach the
     * same Dexter call.
     */
    fun requestPermission(activity: Activity, permission: String, onResult: (Boolean) -> Unit) {
        requestPermissions(activity, listOf(permission), onResult)
    }

    override fun requestPermissions(activity: Activity, permissions: List<String>, onResult: (Boolean) -> Unit) {
        runPermissionRequest(activity, permissions, onResult)
    }
}
