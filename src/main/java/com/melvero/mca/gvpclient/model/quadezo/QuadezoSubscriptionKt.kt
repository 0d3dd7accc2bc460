/*
 * Maps Quadezo subscription responses to app Subscription models. The single-item mapper fills
 * each field from the item, its attributes and its relations, using empty strings and lists where
 * values are missing. The list and paginated-list mappers build on that single-item mapper.
 */
@file:JvmName("QuadezoSubscriptionKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList

import app.gvp.util.ListStringUtils

/**
 * A subscription without a pid maps to null.
 */
fun QuadezoSubscription.toModel(): Subscription? {
    // Binding pid to a local gives a non-null value, which both parseId and the pid field below
    // use.
    val pid = pid ?: return null
    return Subscription(
        id = ListStringUtils.parseId(pid),
        incompatible = attributes.getIncompatible(),
        images = _images.toModel(),
        uxReferenceLayout = uxReferenceLayout ?: "",
        externalUrl = externalUrl ?: "",
        subscriptionPurchaseType = attributes.getPurchaseType(),
        pricingModels = relations.getPricingModels(),
        title = title ?: "",
        shortDescription = shortDescription ?: "",
        description = description ?: "",
        userTypes = attributes.getUserTypes(),
        isVisible = attributes.getIsVisible(),
        isStatusActive = attributes.isStatusActive(),
        isOtt = isOtt,
        requiresPin = requiresPin,
        pid = pid,
        deviceTypes = attributes?.deviceTypes ?: listOf(),
        productDependenciesPids = relations?.productDependenciesPids ?: listOf()
    )
}

/**
 * Subscriptions that map to null are dropped; a null list gives an empty one.
 */
fun List<QuadezoSubscription>?.toModel(): List<Subscription> = this?.mapNotNull { it.toModel() } ?: listOf()

/**
 * A null paginated list passes null on, so it yields an empty list, as does a null list inside it.
 */
fun GVPPaginatedList<QuadezoSubscription>?.toModel(): List<Subscription> = this?.list.toModel()
