package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.ScreenId

/**
 * Fails like toScreenIdElement if any element in listElements has a null type; no list gives no elements.
 */
fun UIScreen.toScreenId(): ScreenId {
    return ScreenId(
            id,
            listElements?.toScreenIdElementList()
    )
}
