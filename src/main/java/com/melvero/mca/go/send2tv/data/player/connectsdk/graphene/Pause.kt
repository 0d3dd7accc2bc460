/*
 * Shared pause command: a setSpeed request whose speed entry is the string "0". Both entries are
 * written once, when the object is first used, and every pause sends that same map.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Pause : NeedsAccount,
        SimpleCommandBuilder by CommandBuilderImpl() {
    init {
        commandMap[CommandKey.COMMAND.value] = "setSpeed"
        commandMap[CommandKey.SPEED.value] = "0"
    }
}
