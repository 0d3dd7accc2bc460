/*
 * Builds a changeAudio command per request; setLanguage puts the given language into the map
 * unchanged and returns the same instance so it can be chained straight into launch.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

/**
 * A command to change audio language
 */
class SetAudio : NeedsAccount,
        SimpleCommandBuilder by CommandBuilderImpl() {
    init {
        commandMap[CommandKey.COMMAND.value] = "changeAudio"
    }

    fun setLanguage(language: String): SetAudio {
        // Calling it again replaces the earlier language.
        commandMap[CommandKey.LANGUAGE.value] = language
        return this
    }
}
