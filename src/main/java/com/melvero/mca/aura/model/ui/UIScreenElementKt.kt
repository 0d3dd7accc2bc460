/*
 * Copies UI screen elements, one at a time or a whole list, into ScreenIdElement values.
 */
package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.ScreenIdElement

fun UIScreenElement.toScreenIdElement(): ScreenIdElement {
    return ScreenIdElement(
            ucid,
            vod,
            type!!.toElementType(),
            resumeTime,
            liveProgramId,
            season,
            episode,
            title,
            focus
    )
}

fun List<UIScreenElement>.toScreenIdElementList(): List<ScreenIdElement> {
    return map(UIScreenElement::toScreenIdElement)
}
