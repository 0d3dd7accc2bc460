/*
 * Builds the JSON payloads for cast messages: a "vod" or "live" playback config, and a "gvpConfig"
 * message that wraps session and device details in a nested "value" object. Each builder does its
 * puts inside a try block, so a JSONException is printed and the partly filled object is still
 * returned.
 */
package app.cast

import app.aura.api.GvpSession
import org.json.JSONException
import org.json.JSONObject

fun buildVodConfig(audio: String, subtitle: Long, isTrailer: Boolean): JSONObject {
    return JSONObject().apply {
        try {
            put("type", "vod")
            put("audio", audio)
            put("subtitle", subtitle)
            put("isTrailer", isTrailer)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

fun buildLiveConfig(startTime: Long, pinRequested: Boolean) = JSONObject().apply {
    try {
        put("type", "live")
        put("pinRequested", pinRequested)
        // The start time is multiplied by 1000, so a startTime of 90 is sent as 90000.
        put("liveStartTime", startTime * 1000)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun buildGvpConfig(deviceId: String, deviceType: String): JSONObject {

    val configuration = GvpSession.instance.session

    val value = JSONObject()

    return JSONObject().apply {
        try {
            // Part of the API url before "service"
            val url = configuration?.apiUrl?.split(Regex("service"))?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(0)

            value.put("url", url)
            value.put("caUrl", "${configuration?.serviceUrl}/")
            value.put("instanceId", configuration?.instanceId)
            value.put("language", GvpSession.instance.castLanguage)
            value.put("deviceType", deviceType)
            value.put("deviceId", deviceId)
            // The nested object is filled first and then attached under "value", next to the
            // "type" tag.
            put("type", "gvpConfig")
            put("value", value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
