/*
 * Reads the home carousel settings from the Android defaults; each reads -1 when any link is null.
 */
package app.aura.api

interface CarouselSettingsSource : ConfigSource {
    val homeCarouselContents: Int get() = androidKeyValues?.defaultSettings?.homeCarouselContents ?: -1

    val homeCarouselNumber: Int get() = androidKeyValues?.defaultSettings?.homeCarouselNumber ?: -1
}
