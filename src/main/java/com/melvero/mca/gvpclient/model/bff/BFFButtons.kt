/*
 * Carries visibility flags for action buttons such as play, play from beginning, purchase,
 * subscribe, trailer and season or episode purchase; every flag has a false default.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFButtons(
        val isPlayVisible: Boolean = false,

        val isPlayFromBeginningVisible: Boolean = false,

        val isPurchaseVisible: Boolean = false,

        val isSubscribeVisible: Boolean = false,

        val isMileMexVisible: Boolean = false,

        val isTrailerVisible: Boolean = false,

        val isAmazonVisible: Boolean = false,

        val isPurchaseSeasonVisible: Boolean = false,

        val isPurchaseEpisodeVisible: Boolean = false
)
