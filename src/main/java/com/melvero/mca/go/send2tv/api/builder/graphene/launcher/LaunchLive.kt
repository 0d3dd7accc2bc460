package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.SequentialCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.data.player.connectsdk.graphene.Seek

/**
 * Comando compuesto: lanza el canal en directo y después hace seek a la posición de inicio.
 */
class LaunchLive : SequentialCommandBuilder {

    val launchLive = LaunchSimpleLive()
    val seek = Seek()


    /**
     * Launch runs first, then seek; swapping them would seek before the channel launches.
     */
    override val commandsBuilderList: List<SimpleCommandBuilder> = listOf(
        launchLive,
        seek
    )

    fun setChannelId(channelId: String): LaunchLive {
        launchLive.setChannelId(channelId)
        return this
    }

    /**
     * Start becomes a seek position in a separate command, not a START key.
     */
    fun setStart(start: Long): LaunchLive {
        seek.setPosition(start)
        return this
    }
}
