/*
 * Maps raw content-mode strings from the TV state to enum constants, with UNKNOWN as the fallback.
 */
package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

enum class GrapheneContentMode(val value: String) {
    UNKNOWN(""),
    NONE("NONE"),
    LIVE("LIVE"),
    VOD("VOD"),
    REC("REC"),
    APP("APP"),
    ATV("ATV");

    companion object {
        /**
         * The match is exact and case-sensitive, so "live" returns UNKNOWN.
         */
        fun getByValue(value: String): GrapheneContentMode = values().run {
            this.firstOrNull { it.value == value} ?: UNKNOWN
        }
    }
}
