package com.melvero.mca.gvpclient.model.type

import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType

/** The commercialization type of a Quadezo commercialization string ("TVOD", "SVOD"...). */
fun fromQuadezoCommercializationTypeString(type: String?): CommercializationType =
    CommercializationType.fromInt(
        CommercializationType.fromQuadezoCommercializationType(QuadezoCommercializationType.fromString(type))
    )
