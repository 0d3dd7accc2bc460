package com.melvero.mca.aura.model

/**
 * Content accepts any AttachmentContent subclass, and all three fields stay mutable.
 */
data class Attachment(

        /**
         * Content-Type of the attachment.
         */
        var contentType: String,

        /**
         * Content to be attached.
         */
        var content: AttachmentContent?,

        /**
         * Name of the attachment.
         */
        var name: String
)
