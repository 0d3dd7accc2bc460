/*
 * Maps each UI element kind to the ElementType of the same name, so a new constant needs a new
 * branch.
 */
package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.type.ElementType

fun UIScreenElementType.toElementType(): ElementType {
    return when (this) {
        UIScreenElementType.LIVE -> ElementType.LIVE
        UIScreenElementType.VOD -> ElementType.VOD
        UIScreenElementType.L7D -> ElementType.L7D
    }
}
