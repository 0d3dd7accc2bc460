/*
 * Request kinds on the UI side, plus an exhaustive mapping onto the model's modality type.
 */
package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.type.ModalityType

enum class UIAuraRequestType {
    ALFRED,
    AUDIO,
    TEXT
}

/**
 * ALFRED maps to FORM, while AUDIO and TEXT map to the modalities of the same name.
 */
fun UIAuraRequestType.toModalityType():ModalityType = when(this){
    UIAuraRequestType.AUDIO -> ModalityType.AUDIO
    UIAuraRequestType.TEXT -> ModalityType.TEXT
    UIAuraRequestType.ALFRED -> ModalityType.FORM
}
