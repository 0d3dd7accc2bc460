/*
 * Holds one screen element's fields, which toScreenIdElement copies into ScreenIdElement.
 */
package com.melvero.mca.aura.model.ui

data class UIScreenElement(val ucid: String?, val vod: Boolean, val type: UIScreenElementType?, val resumeTime: String?, val liveProgramId: String?, val season: String?, val episode: String?, val title: String?, val focus: Boolean)
