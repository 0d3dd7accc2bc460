package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.ScreenId

/**
 * Fails like toScreenIdElement if any element in listElements has a null type.
 */
fun UIScreen.toScreenId(): ScreenId {
    return ScreenId(
            id,
            listElements.toScreenIdElementList()
    )
}
