/*
 * JsonContent subclass holding a type string and an optional Data list.
 */
package com.melvero.mca.aura.model

data class AuraCustomData(
        var type: String,
        var data: List<Data>?
): JsonContent() {

    companion object{

        const val AURA_CUSTOM_DATA_NAME = "AuraCustomData"

    }
}
