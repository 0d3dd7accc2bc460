/*
 * Fills a parsed channel's JSON-skipped fields, and applies the same step to every channel in a
 * list or page. baseCompact runs first. Then requiresPin and externalUrl are taken from the
 * attributes, or set to false and null when there are none. Null receivers are a no-op.
 */
@file:JvmName("QuadezoChannelKt")

package com.melvero.mca.gvpclient.model.quadezo

import org.koin.java.KoinJavaComponent
import app.di.modules2.DeviceModule.deviceTypeString
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList

fun QuadezoChannel?.compact() {
    this?.let {
        it.baseCompact()

        val attributes = it.attributes
        it.requiresPin = if (attributes != null) {
            attributes.getRequiresPin()
        } else {
            false
        }

        // Device type string registered in the dependency container under this key
        val deviceType = KoinJavaComponent.getKoin().rootScope.get<String>(String::class, deviceTypeString, null)
        // The device-type lookup runs even when attributes is null, so the Koin container must be
        // started before compact() is called.
        it.externalUrl = if (attributes != null) {
            attributes.getExternalUrl(deviceType)
        } else {
            null
        }
    }
}

/**
 * Delegates to the inner list; a null page or a null list does nothing.
 */
fun GVPPaginatedList<QuadezoChannel>?.compact() {
    this?.let {
        list?.compact()
    }
}

fun List<QuadezoChannel>?.compact() {
    this?.forEach {
        it.compact()
    }
}
