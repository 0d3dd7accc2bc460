/*
 * Interaction modalities, each tied to a lowercase wire string.
 */
package com.melvero.mca.aura.model.type

enum class ModalityType(val value: String){
    AUDIO("audio"),
    TEXT("text"),
    FORM("form")
}
