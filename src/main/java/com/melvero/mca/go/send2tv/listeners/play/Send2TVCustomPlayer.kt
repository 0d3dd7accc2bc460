/*
 * Declares what a remote player on a cast device exposes: subtitle and audio tracks with their
 * selections, device details, playback flags, and commands to launch, play live, control
 * transport, volume, seeking and track choice. Most commands take a CoroutineScope from the
 * caller, while sendShowMiniguide and setPinRequested take none.
 */
package com.melvero.mca.go.send2tv.listeners.play

import e.g.a.b.cast.config.CastConfigurationItem
import arrow.core.Option
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.gvpclient.model.type.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

interface Send2TVCustomPlayer {

    val subtitles: List<CastConfigurationItem>
    val audios: List<CastConfigurationItem>
    val subtitleSelected: String
    val audioSelected: String
    val deviceName: String
    val deviceType: String
    val isReadyToCast: Boolean
    /**
     * Absent remote type or content is modelled as an empty Option rather than null.
     */
    val remoteType: Option<RemoteType>
    val send2TVContent: Option<Send2TVPlayerContent>

    val mediaDuration: Long
    val isPlaying: Boolean
    val isPlaybackActive: Boolean
    val isMuted: Boolean
    val isPaused: Boolean
    fun isPlayingNow(id: Long, mediaType: MediaType): Boolean
    val isRequeringPin: Boolean

    /**
     * The error callback defaults to null, so callers may launch without handling launch errors.
     */
    fun launchPlayer(scope: CoroutineScope, autoPlay: Boolean, onLaunchPlayerError: ((LaunchPlayerError) -> Unit)? = null)
    fun launchLive(scope: CoroutineScope, path: String?, time: Long?)
    fun play(scope: CoroutineScope)
    fun pause(scope: CoroutineScope)
    fun stop(scope: CoroutineScope)
    /**
     * Unlike the other scoped commands, the scope comes last here and defaults to GlobalScope, so
     * volume can be changed without a caller scope.
     */
    fun updateVolume(level: Int, scope: CoroutineScope = GlobalScope)
    fun seek(scope: CoroutineScope, position: Long)
    fun setSelectedSubtitle(scope: CoroutineScope, subtitleSelected: String)
    fun setSelectedAudio(scope: CoroutineScope, audioSelected: String)
    fun startOver(scope: CoroutineScope, path: String)
    /**
     * Takes a value in milliseconds, while seek takes a position whose unit is not stated.
     */
    fun sendSeekLive(scope: CoroutineScope, millis: Long)
    fun sendShowMiniguide()
    fun setPinRequested()
}
