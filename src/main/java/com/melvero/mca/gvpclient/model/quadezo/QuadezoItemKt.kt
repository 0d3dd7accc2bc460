/*
 * Fills a QuadezoItem's derived fields from its raw JSON data, and does nothing while pid is null.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.gvp.client.common.util.CatalogItemTypeUtils
import app.gvp.util.ListStringUtils

fun QuadezoItem.baseCompact() {
    if (pid != null) {
        var parsedPid = pid ?: ""

        // Every _ANCHOR occurrence is removed before id and type are read from the pid.
        if (parsedPid.contains("_ANCHOR")) {
            parsedPid = parsedPid.replace("_ANCHOR".toRegex(), "")
        }

        id = ListStringUtils.parseId(parsedPid)
        type = CatalogItemTypeUtils.fromPid(parsedPid)

        this.deviceTypes = attributes?.getDeviceTypesAsString().orEmpty()

        this.images = _images?.toModel()
    }
}
