/*
 * Converts epoch-second values to Date and formatted text, and compares dates against server time
 * from GvpConfiguration rather than the device clock.
 */
@file:JvmName("DateUtilsKt")

package app.util

import app.aura.profile.GvpConfiguration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.toDate(): Date = Date(this * 1000L)

internal fun Long.toDefaultDateFormat(): String =
    SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(toDate())

/**
 * The milliseconds are cut to whole seconds before formatting.
 */
fun Long.msToDefaultDateFormat(): String = (this / 1000L).toDefaultDateFormat()

fun Date?.isBeforeNow(): Boolean = this?.before(now()) ?: false

fun now(): Date {
    return Date(GvpConfiguration.getServerTimeMillis())
}
