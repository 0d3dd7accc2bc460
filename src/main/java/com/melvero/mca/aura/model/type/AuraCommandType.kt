package com.melvero.mca.aura.model.type

/**
 * Supported command types.
 *
 * @property value Wire value of the command type.
 */
enum class AuraCommandType(val value: String) {
    SUGGESTION("suggestion")
}
