/*
 * Supplies the recommendation labels and the subscription page URL from the global configuration's
 * recomm section.
 */
package app.aura.api

interface RecommendationConfig : ConfigSource {

    /**
     * Each label falls back to a fixed uppercase constant when the global or recomm section or the
     * value is missing.
     */
    fun getAutocompleteLabel(): String =
        this@RecommendationConfig.global?.recomm?.uxrAutocomplete ?: "AUTOCOMPLETE"

    fun getLiveNowLabel(): String =
        this@RecommendationConfig.global?.recomm?.uxLiveNow ?: "LIVE_NOW"

    fun getSearchLabel(): String =
        this@RecommendationConfig.global?.recomm?.uxSearch ?: "SEARCH"

    fun getGhostSearchLabel(): String =
        this@RecommendationConfig.global?.recomm?.uxrSearchGhost ?: "GHOST_SEARCH"

    fun getSimilarLabel(): String =
        this@RecommendationConfig.global?.recomm?.uxrSimilar ?: "SIMILAR"

    /**
     * The only member without a fallback, so callers receive null when it is unset.
     */
    fun getSubscriptionPageUrl(): String? =
        this@RecommendationConfig.global?.recomm?.uxrSubscriptionPage

    fun getVodSimilarLabel(): String =
        this@RecommendationConfig.global?.recomm?.uxrVoDSimilar ?: "VOD_SIMILAR"
}
