/*
 * Converts QuadezoService objects to app Service models. A null service or a null list maps to
 * null.
 */
@file:JvmName("QuadezoServiceKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.app.Service

import app.gvp.util.ListStringUtils

fun List<QuadezoService>?.toModel(): List<Service>? {
    return this?.mapNotNull { it.toModel() }
}

fun QuadezoService?.toModel(): Service? {
    if (this == null)
        return null
    return Service().apply {
        id = ListStringUtils.parseId(this@toModel.pid)
        pid = this@toModel.pid ?: ""
        title = this@toModel.title ?: ""
        images = _images?.toModel() ?: Images()
        // Inside apply, pid is the Service's pid set above. The type id is parsed from the text
        // before its first underscore, so "7_42" gives "7".
        serviceTypeId = ListStringUtils.parseId(pid!!.substring(0, pid!!.indexOf("_")))
    }
}
