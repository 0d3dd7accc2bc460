/*
 * Extension functions that turn a possibly null QuadezoRelations into app values: numeric ids
 * parsed with ListStringUtils, or Genre and Pricing objects taken from caches in Koin's root
 * scope. Most functions check for a null receiver and then return an empty list, -1, null or an
 * empty string.
 */
@file:JvmName("QuadezoRelationsKt")

package com.melvero.mca.gvpclient.model.quadezo

import org.koin.java.KoinJavaComponent
import com.melvero.mca.gvpclient.model.app.Genre
import com.melvero.mca.gvpclient.model.app.Pricing

import app.genre.cache.GenreCache
import app.pricing.cache.PricingCache
import app.gvp.util.ListStringUtils

fun QuadezoRelations?.getMediaIDs(): List<Long> {
    if (this == null || mediaPids == null)
        return emptyList()
    return mediaPids!!.map {
        // Only the text before the first underscore is parsed, so a pid such as "55_x" is parsed
        // as "55". Without an underscore, the whole pid is parsed.
        val index = it.indexOf("_")
        if (index != -1) {
            ListStringUtils.parseId(it.substring(0, index))
        } else ListStringUtils.parseId(it)
    }
}


fun QuadezoRelations?.getPricingModels(): List<Pricing> {
    // Resolves the pricing cache from the dependency container; its null (no ids, or nothing loaded) is no pricing.
    return KoinJavaComponent.getKoin().rootScope.get<PricingCache>(PricingCache::class, null, null).pricings(this?.pricingModelPids) ?: emptyList()
}

fun QuadezoRelations?.getProviderId(): Long {
    if (this == null || providerPids == null || providerPids!!.isEmpty())
        return -1

    // Solo admite un proveedor por programa
    return ListStringUtils.parseId(providerPids!![0])
}

fun QuadezoRelations?.getSubscriptionIDs(): List<Long> {
    if (this == null)
        return emptyList()
    return ListStringUtils.parseIds(productDependenciesPids)
}

fun QuadezoRelations?.getGenres(): List<Genre>? {
    if (this == null)
        return null
    // Resolves the genre cache from the dependency container
    return KoinJavaComponent.getKoin().rootScope.get<GenreCache>(GenreCache::class, null, null).genres2(genrePids)
}

fun QuadezoRelations?.getGenresPidsAsString(): String {
    if (this == null)
        return ""
    // Genre pids are parsed to ids and joined by ListStringUtils into one string. A null list
    // gives an empty string.
    return genrePids?.run { ListStringUtils.join(ListStringUtils.parseIds(this)) } ?: ""
}
