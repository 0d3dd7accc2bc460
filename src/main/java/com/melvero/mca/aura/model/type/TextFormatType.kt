/*
 * Three text formats, named only by their constants, with no wire value.
 */
package com.melvero.mca.aura.model.type

enum class TextFormatType {
    PLAIN,
    MARKDOWN,
    XML,
}
