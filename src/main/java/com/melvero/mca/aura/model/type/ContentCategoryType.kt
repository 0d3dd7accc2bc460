/*
 * Content categories whose wire values are the same as their constant names.
 */
package com.melvero.mca.aura.model.type

enum class ContentCategoryType(val value: String) {
    MOV("MOV"),
    SER("SER"),
    DOC("DOC"),
    PROG("PROG"),
    SHORT("SHORT"),
    UNKNOWN("UNKNOWN")
}
