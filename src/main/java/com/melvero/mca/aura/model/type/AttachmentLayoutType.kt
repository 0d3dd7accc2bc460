/*
 * Names the two ways a set of attachments can be laid out.
 */
package com.melvero.mca.aura.model.type

enum class AttachmentLayoutType {
    LIST,
    CAROUSEL
}
