package app.download.core

import app.common.DeviceUtils
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo
import java.util.Locale

internal fun getLanguageCode(language: String): String {
    return normalizeLanguage(language)
}

/**
 * Takes the part of the language before the first "-", lowercases it and maps it with DeviceUtils;
 * empty when there is no mapping
 */
private fun normalizeLanguage(language: String): String {
    // "en-US" becomes "en". split always returns at least one element, so [0] cannot fail.
    val code = language.split("-")[0].lowercase(Locale.getDefault())
    return DeviceUtils.mapLanguageCode(code)
        .orEmpty()
}

internal fun getProgressPercent(info: VOOSMPStreamingDownloaderProgressInfo): Int {
    // The guard avoids dividing by zero. toInt truncates: 30 of 120 gives 25, and 119 of 120 gives
    // 99.
    val progressValue = if (info.totalStreamDuration > 0) {
        100f * (info.downloadedStreamDuration.toFloat() / info.totalStreamDuration)
    } else {
        0f
    }
    return progressValue.toInt()
}
