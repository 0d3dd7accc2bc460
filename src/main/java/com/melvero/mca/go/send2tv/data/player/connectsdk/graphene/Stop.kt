/*
 * Builds the "backToLive" command through a private CommandBuilderImpl that holds the map and
 * device name. Stop is an object, so one map and one device name are shared by every caller for
 * the whole process, and a device name set by one caller is still there for the next.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Stop: NeedsAccount, SimpleCommandBuilder {

    private val commandBuilder = CommandBuilderImpl()

    /**
     * The commandBuilder declaration must stay above this block, because the commandMap getter
     * dereferences it.
     */
    init {
        commandMap[CommandKey.COMMAND.value] = "backToLive"
    }

    override val account: Option<String>
        get() = super<NeedsAccount>.account

    override fun setAccount(account: String): NeedsAccount = super<NeedsAccount>.setAccount(account)

    override val commandMap: MutableMap<String, String>
        get() = commandBuilder.commandMap

    override val deviceName: Option<String>
        get() = commandBuilder.deviceName

    override fun setDeviceName(deviceName: String): SimpleCommandBuilder =
        commandBuilder.setDeviceName(deviceName)
}
