/*
 * A hero card attachment with title, text and buttons, and a constant giving its content type.
 */
package com.melvero.mca.aura.model

data class HeroCard(
        val title: String?,
        val text: String?,
        val buttons: List<Button>?): AttachmentContent() {
    companion object { const val CONTENT_TYPE = "application/vnd.microsoft.card.hero"}
}
