/*
 * Declares suspending player commands that each return Try<Unit>, so a failure can come back as a
 * failed Try, while @Throws also declares PlayerError to JVM callers.
 */
package com.melvero.mca.go.send2tv.repository.player

import arrow.core.Try

import com.melvero.mca.go.send2tv.error.PlayerError

/**
 * Interface for the player API
 */
interface Player {

    @Throws(PlayerError::class)
    suspend fun play(): Try<Unit>

    @Throws(PlayerError::class)
    suspend fun stop(): Try<Unit>

    @Throws(PlayerError::class)
    suspend fun pause(): Try<Unit>

    @Throws(PlayerError::class)
    suspend fun seek(position: Long): Try<Unit>

    /**
     * position is nullable, so callers may go live on channelId without giving a position.
     */
    @Throws(PlayerError::class)
    suspend fun goToLive(channelId: String, position: Long?): Try<Unit>

    @Throws(PlayerError::class)
    suspend fun startOver(channelId: String): Try<Unit>

    @Throws(PlayerError::class)
    suspend fun setAudio(audio: String): Try<Unit>

    @Throws(PlayerError::class)
    suspend fun setVolume(volume: Int): Try<Unit>

    @Throws(PlayerError::class)
    suspend fun setSubtitle(subtitle: String): Try<Unit>
}
