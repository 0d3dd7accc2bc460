/*
 * An open attachment content class with no fields of its own, whose content type constant is
 * application/json.
 */
package com.melvero.mca.aura.model

open class JsonContent() : AttachmentContent() {
    companion object { const val CONTENT_TYPE = "application/json"}
}
