/*
 * A single command kept as string key-value pairs, with the device name read and written through
 * that map.
 */
package com.melvero.mca.go.send2tv.api.builder

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey

interface SimpleCommandBuilder : CommandBuilder {

    val commandMap: MutableMap<String, String>

    /**
     * None when the key was never set.
     */
    val deviceName: Option<String>
        get() = commandMap[CommandKey.DEVICE_NAME.value].toOption()

    /**
     * Overwrites any earlier name and returns this so setter calls can chain.
     */
    fun setDeviceName(deviceName: String): SimpleCommandBuilder {
        commandMap[CommandKey.DEVICE_NAME.value] = deviceName
        return this
    }
}
