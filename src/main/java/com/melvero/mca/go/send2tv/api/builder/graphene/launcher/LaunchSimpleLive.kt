/*
 * Live launch command whose map starts with the launchLive command entry.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

class LaunchSimpleLive : SimpleCommandBuilder by CommandBuilderImpl(), ContentLauncher, NeedsAccount {

    /**
     * Each instance gets its own CommandBuilderImpl, so this entry is not shared between launches.
     */
    init {
        commandMap[CommandKey.COMMAND.value] = "launchLive"
    }
}
