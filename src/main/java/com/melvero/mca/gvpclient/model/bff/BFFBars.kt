/*
 * Carries visibility flags for bars about purchase blocks, catalog and purchase expiry, errors and
 * subscribe-only; every flag has a false default.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Extra JSON keys are ignored, so added flags do not break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFBars(
        val isBlockTvodVisible: Boolean = false,

        val isCatalogExpirationVisible: Boolean = false,

        val isPurchaseExpirationVisible: Boolean = false,

        val isPurchaseErrorVisible: Boolean = false,

        val isPlaybackErrorVisible: Boolean = false,

        val isSubscribeOnlyVisible: Boolean = false,

        val isSubscribeErrorVisible: Boolean = false
)
