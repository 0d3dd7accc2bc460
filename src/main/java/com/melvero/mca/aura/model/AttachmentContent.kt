package com.melvero.mca.aura.model

/**
 * Empty, open base class for attachment content.
 */
open class AttachmentContent
