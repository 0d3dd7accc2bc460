/*
 * Reads hardware identifiers, each behind the same checks: a real device, the
 * PermissionRequester's notification permission check, and an Android version below API 29. If a
 * check fails or the read throws, the preset default string is returned.
 */
@file:JvmName("DeviceIdsKt")

package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import app.common.Utils
import app.core.settings.PermissionRequester

@SuppressLint("MissingPermission")
fun getImei(): String {
    val context = ServiceProvider.getProvider().rootScope.get<Context>(Context::class, null, null)
    var deviceID = "000000000000000"

    if (Utils.isRealDevice() && ServiceProvider.getProvider().rootScope.get<PermissionRequester>(PermissionRequester::class, null, null).isNotificationPermissionGranted()
        && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        try {
            // The exception is swallowed, so any failure leaves the default in place.
            deviceID = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?: deviceID
        } catch (e: Exception) {
            e.message
        }
    }
    return deviceID
}

@SuppressLint("MissingPermission")
fun getSerial(): String {
    var serial = "unknown"

    if (Utils.isRealDevice() && ServiceProvider.getProvider().rootScope.get<PermissionRequester>(PermissionRequester::class, null, null).isNotificationPermissionGranted()) {
        if (Build.VERSION.SDK_INT < 29) {
            try {
                // API 28 uses Build.getSerial(); older versions read the Build.SERIAL field.
                serial = if (Build.VERSION.SDK_INT >= 28) Build.getSerial() else Build.SERIAL
            } catch (e: Exception) {
                e.message
            }
        }
    }

    return serial
}
