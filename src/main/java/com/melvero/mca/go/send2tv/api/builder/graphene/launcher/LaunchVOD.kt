/*
 * Video-on-demand launch command: the map is seeded with launchVoD, and chained setters add the
 * content id, trailer flag, parental PIN and start position, each stored as a string.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

class LaunchVOD : SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount {

    init {
        commandMap[CommandKey.COMMAND.value] = "launchVoD"
    }

    fun setContentlId(contentId: String): LaunchVOD {
        commandMap[CommandKey.CONTENT.value] = contentId
        return this
    }

    /**
     * Stored as the text true or false.
     */
    fun setIsTrailer(isTrailer: Boolean): LaunchVOD {
        commandMap[CommandKey.IS_TRAILER.value] = isTrailer.toString()
        return this
    }

    fun setParentalPin(parentalPin: String): LaunchVOD {
        commandMap[CommandKey.PARENTAL_PIN.value] = parentalPin
        return this
    }

    /**
     * Written under the start key, not under pos as ContentLauncher.setPosition does.
     */
    fun setStart(start: Long): LaunchVOD {
        commandMap[CommandKey.START.value] = start.toString()
        return this
    }
}
