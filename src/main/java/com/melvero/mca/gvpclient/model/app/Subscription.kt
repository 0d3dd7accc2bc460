/*
 * Mutable subscription record holding catalog, pricing, visibility and device details, usable both
 * as a subscription item and as an editorial item. Every property has a default, so the record can
 * be built empty.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import com.melvero.mca.gvpclient.model.type.SubscriptionPurchaseType
import com.melvero.mca.gvpclient.model.type.UserType

data class Subscription(
        override var id: Long = 0L,
        @JvmField var incompatible: List<Long> = listOf(),
        @JvmField var images: Images = Images(),
        @JvmField var uxReferenceLayout: String = "",
        @JvmField var externalUrl: String = "",
        @JvmField var subscriptionPurchaseType: SubscriptionPurchaseType = SubscriptionPurchaseType.UNKNOWN,
        @JvmField var pricingModels: List<Pricing> = listOf(),
        @JvmField var title: String = "",
        @JvmField var shortDescription: String = "",
        @JvmField var description: String = "",
        @JvmField var userTypes: List<UserType>? = null,
        @JvmField var isVisible: Boolean = false,
        @JvmField var isStatusActive: Boolean = false,
        @JvmField var isOtt: Boolean = false,
        @JvmField var requiresPin: Boolean = false,
        @JvmField var pid: String = "",
        @JvmField var deviceTypes: List<String> = listOf(),
        @JvmField var productDependenciesPids: List<String> = listOf()
): SubscriptionItem, EditorialItem {
    /**
     * Runs the all-default primary constructor first, then assigns the id, so every other field
     * keeps its empty, false or null default.
     */
    constructor(catalogItemId: Long): this(){
        this.id = catalogItemId
    }

    override fun getTitle(): String = title

    /**
     * The editorial image reuses the banner URL from images, as Service does.
     */
    override fun getEditorialImageUrl(): String? = images.bannerImageUrl
}
