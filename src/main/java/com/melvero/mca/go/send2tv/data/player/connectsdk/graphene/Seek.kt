/*
 * Seek command built fresh for each request; setPosition stores the position as a decimal string,
 * e.g. 90000 becomes "90000", and returns the same instance for chaining.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class Seek : NeedsAccount,
        SimpleCommandBuilder by CommandBuilderImpl() {
    init {
        commandMap[CommandKey.COMMAND.value] = "seek"
    }

    fun setPosition(position: Long): Seek {
        // A second call overwrites this entry, so only the last position is sent.
        commandMap[CommandKey.POSITION.value] = position.toString()
        return this
    }
}
