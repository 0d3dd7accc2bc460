/*
 * UI location choices, mapped one-to-one onto the model's location enum.
 */
package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.type.LocationType

enum class UILocationType{
    HOME,
    OUTSIDEHOME,
    UNKNOWN
}

/**
 * The when is exhaustive, so a new constant fails to compile until it is mapped here.
 */
fun UILocationType.toLocationType():LocationType = when(this){
    UILocationType.HOME -> LocationType.HOME
    UILocationType.OUTSIDEHOME -> LocationType.OUTSIDEHOME
    UILocationType.UNKNOWN -> LocationType.UNKNOWN
}
