/*
 * Adds channel and position setters to a simple command, storing both as strings in the shared
 * map.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

interface ContentLauncher : SimpleCommandBuilder {

    /**
     * getValue throws NoSuchElementException when no channel was set.
     */
    val channelId: String
        get() = commandMap.getValue(CommandKey.CHANNEL.value)

    fun setChannelId(channelId: String): ContentLauncher {
        commandMap[CommandKey.CHANNEL.value] = channelId
        return this
    }

    fun setPosition(position: Long): ContentLauncher {
        commandMap[CommandKey.POSITION.value] = position.toString()
        return this
    }
}
