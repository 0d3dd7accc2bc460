/*
 * Playback controls for the remote target; each suspend call returns Try<Unit> to report success
 * or failure.
 */
package com.melvero.mca.go.send2tv.api.player

import arrow.core.Try

interface Send2TVPlayer {
    suspend fun play(): Try<Unit>
    /**
     * position defaults to null, so callers may leave it out.
     */
    suspend fun goToLive(
        channelId: String,
        position: Long? = null
    ): Try<Unit>

    suspend fun startOver(channelId: String): Try<Unit>

    suspend fun setSubtitle(subtitle: String): Try<Unit>
    suspend fun setAudio(audio: String): Try<Unit>
    suspend fun setVolume(volume: Int): Try<Unit>

    suspend fun pause(): Try<Unit>
    suspend fun stop(): Try<Unit>
    suspend fun seek(position: Long): Try<Unit>
}
