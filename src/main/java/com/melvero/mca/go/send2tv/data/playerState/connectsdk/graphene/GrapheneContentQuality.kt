/*
 * Maps quality strings to enum constants, with UNKNOWN as the fallback.
 */
package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

enum class GrapheneContentQuality(val value: String) {
    UNKNOWN(""),
    SD("SD"),
    HD("HD"),
    /**
     * The wire value "4K" maps to FOURK; "4k" returns UNKNOWN.
     */
    FOURK("4K");

    companion object {
        fun getByValue(value: String): GrapheneContentQuality = values().run {
            this.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
