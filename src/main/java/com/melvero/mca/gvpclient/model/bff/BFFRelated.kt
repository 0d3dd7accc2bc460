/*
 * Holds one related item that Jackson reads from JSON, skipping unknown fields, and exposes it
 * through Item with an id parsed from pid when the object is built.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType
import app.gvp.util.ListStringUtils

/**
 * Because id is declared in the body, data-class equals, hashCode, toString and copy ignore it.
 * copy recomputes it from pid, so a reassigned id is lost.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public data class BFFRelated(val pid: String?,
                             val title: String?,
                             val image: BFFImage?,
                             val releaseDate: Long,
                             val producer: BFFProducer?,
                             val uxReference: String?,
                             val trackId: String?,
                             val rights: BFFRight?,
                             val commercializationType: Int = CommercializationType.UNKNOWN.value(),
                             val duration: Int,
                             val distributor: String? = "") : Item {
    // Numeric id derived from the pid
    override var id: Long = ListStringUtils.parseId(pid)
}
