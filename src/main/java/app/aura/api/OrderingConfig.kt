/*
 * Derives the sort orderings shown to the user from the global default list, hiding entries based
 * on whether recommendations are active. Anonymous mode always switches recommendations off, which
 * in turn removes ordering 10.
 */
package app.aura.api

import com.melvero.mca.gvpclient.model.config.OrderDefinition

interface OrderingConfig : AnonymousModeAccess, ConfigSource {

    val defaultOrderings: List<OrderDefinition>?
        get() = this@OrderingConfig.global?.general?.defaultOrdering?.defaultOrderingList?.let { list ->
            if (this@OrderingConfig.isRecommendationEnabled) {
                // Id 0 is always dropped here, so with ids [0, 5, 10] and recommendations on, the
                // result is [5, 10].
                list.filter { it.id != 0 }
            } else {
                // ordering 10 is only offered while recommendations are enabled
                list.filter { it.id != 0 && it.id != 10 }
            }
        }

    /**
     * Anonymous mode overrides the global recommendation flag, which is not even read then.
     */
    val isRecommendationEnabled: Boolean
        get() = if (this@OrderingConfig.isAnonymousModeActive()) {
            false
        } else {
            this@OrderingConfig.global?.recommStatus?.generalRecommActive ?: false
        }

    /**
     * Unlike defaultOrderings, id 0 is kept: ids [0, 5, 10] with recommendations off give [0, 5].
     */
    val filteredOrderings: List<OrderDefinition>?
        get() = this@OrderingConfig.global?.general?.defaultOrdering?.defaultOrderingList?.let { list ->
            if (this@OrderingConfig.isRecommendationEnabled) {
                list
            } else {
                // ordering 10 is only offered while recommendations are enabled
                list.filter { it.id != 10 }
            }
        }
}
