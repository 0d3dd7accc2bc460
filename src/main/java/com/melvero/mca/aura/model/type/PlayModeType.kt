package com.melvero.mca.aura.model.type

/**
 * Enumerator with the mode of playing the content. Remote refers to a content played from a server.
 * Local refers to a content played in a local device.
 *
 * @property value Name of the mode type.
 */
enum class PlayModeType(val value: String) {
    REMOTE("remote"),
    LOCAL("remote")
}
