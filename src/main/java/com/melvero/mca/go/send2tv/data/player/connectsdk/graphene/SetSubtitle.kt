/*
 * Builds a changeSubtitle command per request; setLanguage stores the given language unchanged and
 * returns the same instance, so GraphenePlayer chains it directly into launch.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class SetSubtitle : NeedsAccount,
        SimpleCommandBuilder by CommandBuilderImpl() {
    init {
        commandMap[CommandKey.COMMAND.value] = "changeSubtitle"
    }

    fun setLanguage(language: String): SetSubtitle {
        // Calling it again replaces the earlier language.
        commandMap[CommandKey.LANGUAGE.value] = language
        return this
    }
}
