/*
 * Maps each content kind to its lowercase wire string and parses strings back, with UNKNOWN as the
 * fallback.
 */
package com.melvero.mca.aura.model.type

enum class ContentType(val value: String) {
    VOD("vod"),
    SERIES("vod_series"),
    SEASON("vod_season"),
    EPISODE("vod_episode"),
    LIVE_SCHEDULE("live_schedule"),
    LIVE_EPISODE("live_episode"),
    UNKNOWN("");

    companion object {
        /**
         * The match is case-sensitive, so "vod_episode" gives EPISODE, while "VOD" gives UNKNOWN.
         */
        fun fromString(value: String): ContentType {
            return ContentType.values().filter { it.value == value }.let {
                when {
                    it.isNotEmpty() -> it[0]
                    else -> UNKNOWN
                }
            }
        }
    }
}
