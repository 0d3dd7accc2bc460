/*
 * Names the string keys under which launch settings are stored.
 */
package com.melvero.mca.go.send2tv.listeners.launch.builder

enum class ConfigurationKey(val value: String) {
    MEDIA_INFO("mediainfo"),
    TIME("time"),
    AUTOPLAY("autoplay"),
    DATA("data"),
    PINCODE("pincode")
}
