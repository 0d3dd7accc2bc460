/*
 * Stateless helpers used across the app: reading assets, display, audio and keyboard state,
 * converting and merging loosely typed maps, number and time conversions, and callbacks on arrow
 * Try and Either results. None of them keeps state. The audio check gets its AudioManager from the
 * ServiceProvider root scope, and the other helpers use the given Context or receiver.
 */
@file:JvmName("CommonUtilsKt")

package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.media.AudioManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import arrow.core.Either
import arrow.core.Try
import java.io.InputStream

fun readAsset(context: Context, fileName: String): String {
    val inputStream: InputStream = context.assets.open(fileName)
    val buffer = ByteArray(inputStream.available())
    inputStream.read(buffer)
    inputStream.close()
    return String(buffer)
}

fun screenWidth(context: Context): Int {
    val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    val size = Point().also { point ->
        display.getSize(point)
    }
    return size.x
}

fun isSoundOn(context: Context): Boolean {
    // The AudioManager comes from the ServiceProvider root scope, not from the passed context.
    // From API 23 the music stream's mute flag decides, and below that a volume of zero counts as
    // off.
    val audioManager = ServiceProvider.getProvider().rootScope.get<AudioManager>(AudioManager::class, null, null)
    val isSoundOn = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        !audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
    } else {
        @Suppress("DEPRECATION")
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        volume != 0
    }

    return isSoundOn
}

fun toggleKeyboard(context: Context) {
    val mgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    mgr?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun Context.isIntentResolvable(intent: Intent): Boolean = intent.resolveActivity(this.packageManager) != null

fun densityBucket(context: Context): String {
    // Matches the exact densityDpi. DENSITY_TV (213) is grouped with hdpi, and any value not
    // listed, such as 480, falls through to "xxhdpi".
    return when (context.resources.displayMetrics.densityDpi) {
        DisplayMetrics.DENSITY_LOW -> "ldpi" // 120
        DisplayMetrics.DENSITY_MEDIUM -> "mdpi" // 160
        DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH -> "hdpi" // 213, 240
        DisplayMetrics.DENSITY_260, DisplayMetrics.DENSITY_280,
        DisplayMetrics.DENSITY_300, DisplayMetrics.DENSITY_XHIGH -> "xhdpi" // 260, 280, 300, 320
        DisplayMetrics.DENSITY_560, DisplayMetrics.DENSITY_XXXHIGH -> "xxxhdpi" // 560, 640
        else -> "xxhdpi"
    }
}

/**
 * Builds a new map from each value's toString(). Null values become an empty string, and a null
 * receiver gives an empty map.
 */
fun Map<String, Any?>?.toStringMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    this?.forEach {
        map[it.key] = it.value?.toString() ?: ""
    }
    return map
}

fun String.unescapeNewlines(): String = replace("\\n", "\n")

/** A title as covers show it: its first letter upper-cased. */
fun String.formatTitle(): String = replaceFirstChar { it.titlecase() }

// 8388608 = 8 * 1024 * 1024
fun Int.toMegabytes(scale: Int): Double = (this / 8388608.0 * scale).roundTo(2)

fun Double.roundTo(numFractionDigits: Int): Double {
    // Formats with the default locale, so a comma decimal separator is turned into a dot before
    // parsing. For example, 3.14159 with 2 digits gives "3.14" or "3,14", then 3.14.
    val formatted = "%.${numFractionDigits}f".format(this)
    return formatted.replace(",", ".").toDouble()
}

/**
 * Integer division truncates, so 119 seconds gives 1.
 */
fun Int.secondsToMinutes(): Int = this / 60

fun <V> MutableMap<String, V>.putAllIf(condition: Boolean, func: () -> Map<String, V>): MutableMap<String, V> {
    // func runs only when condition is true, so its map is never built otherwise.
    if (condition) putAll(func.invoke())
    return this
}

internal infix fun <V> MutableMap<String, V>.putAllFrom(func: () -> Map<String, V>): MutableMap<String, V> {
    putAll(func.invoke())
    return this
}

/**
 * Only String, Int and Float values are copied; other types and nulls are left out of the Bundle.
 */
fun Map<String, Any?>?.toBundle(): Bundle {
    val bundle = Bundle()
    this?.forEach { 
        when (val value = it.value) {
            is String -> bundle.putString(it.key, value)
            is Int -> bundle.putInt(it.key, value)
            is Float -> bundle.putFloat(it.key, value)
            else -> {}
        }
    }
    return bundle
}

infix fun Map<String, Any?>?.mergeMaps(map: Map<String, Any?>): MutableMap<String, Any?> {
    // Works on a copy, or starts empty for a null receiver, so neither input changes. On duplicate
    // keys the right-hand map's value wins.
    val mutableMap = (this ?: mutableMapOf()).toMutableMap()
    mutableMap.putAll(map)
    return mutableMap
}

fun Map<String, Any?>?.truncateValues(maxLength: Int): Map<String, Any?>? {
    if (this == null) return null

    // Strings are cut to their first maxLength characters ("abcdef" with 3 gives "abc"); other
    // values pass through unchanged.
    return this.mapValues { truncateString(it.value, maxLength) }
}

internal fun truncateString(value: Any?, maxLength: Int): Any? {
    return if (value is String) {
        value.take(maxLength)
    } else {
        value
    }
}

infix fun <T> List<T>.concatLists(list: List<T>): List<T> = toMutableList().apply { addAll(list) }

fun <T> Try<T>.onFailure(f: (Throwable) -> Unit) {
    when (this) {
        is Try.Success -> this.value
        is Try.Failure -> f(this.exception)
    }
}

/**
 * Runs f on a Left's message and returns the same Either in both cases, so calls can be chained.
 */
fun <T> Either<String, T>.onLeft(f: (String) -> Unit): Either<String, T> = when (this) {
    is Either.Right -> this
    is Either.Left -> {
        f(this.a)
        this
    }
}

fun <T> T.isNotNull() = (this == null).not()

fun Long.toIntSafe(): Int {
    val v = toInt()
    return if (v == -1) -1 else v
}

fun Int.toFraction(): Double = this.toDouble() / 100.0

fun Long.secondsToMillis(): Long = this * 1000L
