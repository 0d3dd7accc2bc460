/*
 * Maps image type strings to enum constants: fromString walks the constants in declaration order
 * and returns the first whose value equals the input exactly.
 */
package com.melvero.mca.gvpclient.model.bff.type

enum class BFFImageType(@JvmField val value: String) {
    NONE(""),
    COVER("Cover"),
    BANNER("Banner"),
    LANDSCAPE_COVER("LandscapeCover"),
    PORTRAIT_ART("PortraitArt"),
    LOGO("Logo"),
    ICON("Icon");

    fun value(): String {
        return value
    }

    companion object {
         /**
          * Matching is case-sensitive, so "cover", null or any unknown text falls through to
          * values()[0], which is NONE only because it is declared first.
          */
         fun fromString(value: String?): BFFImageType {
            try {
                values().forEach {
                    if (it.value() == value) {
                        return it
                    }
                }
            } catch (ex: Exception) {
                // Fall back to the first value.
            }

            return values()[0]
        }
    }
}
