/*
 * Ties each commercialization model to its wire string and parses strings back into constants. Any
 * string with no matching value falls back to UNKNOWN.
 */
package com.melvero.mca.aura.model.type

enum class CommercializationType(val value: String) {
    SVOD("SVOD"),
    TVOD("TVOD"),
    FREEVOD("FREEVOD"),
    CATCHUP("CATCHUP"),
    TRANSPARENT_CATCHUP("TransparentCatchup"),
    EXTERNAL_CATCHUP("MileMex"),
    NETWORK_CATCHUP("NetworkCatchup"),
    UNKNOWN("undefined");

    companion object {
        /**
         * The match is exact and case-sensitive, so "TransparentCatchup" gives
         * TRANSPARENT_CATCHUP, while "transparentcatchup" gives UNKNOWN.
         */
        fun fromString(value: String): CommercializationType {
            return CommercializationType.values().filter { it.value == value }.let {
                when {
                    it.isNotEmpty() -> it[0]
                    else -> UNKNOWN
                }
            }
        }
    }
}
