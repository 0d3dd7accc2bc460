/*
 * Provides the start-over post-padding time, 1800 when unconfigured.
 */
package app.aura.api

interface StartOverConfig : ConfigSource {

    fun getPostPaddingTime(): Long {
        return this@StartOverConfig.global?.startOver?.postPaddingTime ?: 1800L
    }
}
