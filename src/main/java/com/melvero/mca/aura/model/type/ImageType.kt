/*
 * Maps each image role to its wire string and parses strings back, defaulting to UNKNOWN when
 * nothing matches.
 */
package com.melvero.mca.aura.model.type

enum class ImageType(val value: String) {
    COVER("Cover"),
    BANNER("Banner"),
    VIDEOFRAME("VideoFrame"),
    LANDSCAPE_COVER("LandscapeCover"),
    LOGO("Logo"),
    ICON("Icon"),
    PORTRAIT_COVER("PortraitArt"),
    UNKNOWN("");

    companion object {
        /**
         * PORTRAIT_COVER is matched by "PortraitArt", not by its own name, and "cover" misses
         * COVER, so it gives UNKNOWN.
         */
        fun fromString(value: String): ImageType {
            return ImageType.values().filter { it.value == value }.let {
                when {
                    it.isNotEmpty() -> it[0]
                    else -> UNKNOWN
                }
            }
        }
    }
}
