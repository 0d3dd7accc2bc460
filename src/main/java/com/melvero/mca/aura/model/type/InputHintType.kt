/*
 * Three input hint states, carried by name only, with no wire value.
 */
package com.melvero.mca.aura.model.type

enum class InputHintType {
    ACCEPTING,
    EXPECTING,
    IGNORING
}
