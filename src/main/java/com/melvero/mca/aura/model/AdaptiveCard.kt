package com.melvero.mca.aura.model

/**
 * Contains info needed to render a card
 */
data class AdaptiveCard(
    val type: String?,
    val version: String?,
    val headerImage: String?
) : AttachmentContent() {
  companion object {
    /**
     * MIME content type that marks an attachment as an Adaptive Card.
     */
    const val CONTENT_TYPE = "application/vnd.microsoft.card.adaptive"
  }
}
