/*
 * Converts a producer record to CompanyProducer, mapping images through their own toModel().
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.app.CompanyProducer

fun QuadezoCompanyProducer.toModel() = CompanyProducer(this.pid, this.images?.toModel(), this.title)
