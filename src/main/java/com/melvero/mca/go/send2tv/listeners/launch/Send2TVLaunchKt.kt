@file:JvmName("Send2TVLaunchKt")

package com.melvero.mca.go.send2tv.listeners.launch

import arrow.core.Option
import org.json.JSONObject

/**
 * Absent JSON or a missing "type" matches neither type.
 */
fun Option<JSONObject>.isLive(): Boolean {
    return getJSONObject()?.optString("type") == "live"
}
fun Option<JSONObject>.isVod(): Boolean {
    return getJSONObject()?.optString("type") == "vod"
}
/**
 * Defaults to false when JSON is absent.
 */
fun Option<JSONObject>.isTrailer(): Boolean {
    return getJSONObject()?.optBoolean("isTrailer") ?: false
}
