/*
 * Builds a "setVolume" command as a string map. The init block stores the command name, setVolume
 * adds the level, and the map and device name come from one private CommandBuilderImpl, so every
 * setter on this instance writes to the same map.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class SetVolume: NeedsAccount, SimpleCommandBuilder {

    private val commandBuilder = CommandBuilderImpl()

    /**
     * This runs after commandBuilder is initialised because it is declared above, and the
     * commandMap getter reads that field.
     */
    init {
        commandMap[CommandKey.COMMAND.value] = "setVolume"
    }

    override val account: Option<String>
        get() = super<NeedsAccount>.account

    override fun setAccount(account: String): NeedsAccount = super<NeedsAccount>.setAccount(account)

    /**
     * Returns this so calls can chain. For example, setVolume(30) stores "30" under the volume
     * key.
     */
    fun setVolume(volume: Int) = this.apply {
        commandMap[CommandKey.VOLUME.value] = volume.toString()
    }

    override val commandMap: MutableMap<String, String>
        get() = commandBuilder.commandMap

    override val deviceName: Option<String>
        get() = commandBuilder.deviceName

    override fun setDeviceName(deviceName: String): SimpleCommandBuilder =
        commandBuilder.setDeviceName(deviceName)
}
