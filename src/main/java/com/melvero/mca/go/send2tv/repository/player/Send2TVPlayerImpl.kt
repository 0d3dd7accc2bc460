/*
 * Forwards playback commands to whichever Player is currently held in a BehaviorSubject shared
 * through Koin under a named qualifier. Each command reads the subject's latest value at call
 * time, so whatever code publishes to that subject decides which player receives later commands.
 * Every command returns a Try: a missing player becomes a Failure carrying PlayerError, and a
 * Failure returned by the player is passed back with its own exception.
 */
package com.melvero.mca.go.send2tv.repository.player

import arrow.core.NonFatal
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.extensions.option.monad.flatten
import arrow.core.getOrElse
import arrow.core.toOption

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.error.PlayerError

import org.koin.core.KoinComponent
import org.koin.core.inject

import io.reactivex.subjects.BehaviorSubject

/**
 * KoinComponent lets the class inject dependencies with a no-argument constructor; injection is
 * lazy, so Koin must be started before the first command runs.
 */
class Send2TVPlayerImpl() : Send2TVPlayer, KoinComponent {

    /*
     | Subject holding the current Player, if any, injected lazily by its named qualifier
     |------------------------------------------------------------------------------------------------------------------------
     */
    private val currentPlayer by inject<BehaviorSubject<Option<Player>>>(ObservableModule.NAMED_SUBJECT_OPTION_PLAYER)

    /*
     | Utility member getting the current Player if exists or throwing an Exception upon error
     |------------------------------------------------------------------------------------------------------------------------
     */
    private fun getOrThrow(subject: BehaviorSubject<Option<Player>>, block: (Player) -> Try<Unit>): Try<Unit> = Try {
        // The subject's value is null before anything is emitted; toOption wraps it and flatten
        // merges the two layers, so "never emitted" and "emitted None" both end in the same
        // PlayerError.
        val player = subject.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
        // Rethrowing inside the outer Try turns the block's Failure back into this Try's Failure,
        // avoiding a nested Try<Try<Unit>>.
        block(player).getOrElse { throw it }
    }

    /*
     | Function ask the player to go to live on the given channel.
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun goToLive(channelId: String, position: Long?): Try<Unit> {
        // Try captures non-fatal exceptions as a Failure, so callers get a result value rather
        // than a thrown exception.
        return Try {
            // The player is looked up again on every call, so a player replaced in the subject
            // between two commands receives only the second one.
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            // Unwrapping with a rethrow keeps the player's own exception: a player Failure becomes
            // this method's Failure with the same cause instead of a PlayerError.
            player.goToLive(channelId, position).getOrElse { throw it }
        }
    }

    /*
     | Function ask the player to pause the playback.
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun pause(): Try<Unit> {
        return Try {
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            player.pause().getOrElse { throw it }
        }
    }

    /*
     | Function ask the player to resume the playback.
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun play(): Try<Unit> {
        return Try {
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            player.play().getOrElse { throw it }
        }
    }

    /*
     | Function ask the player to move playback to position.
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun seek(position: Long): Try<Unit> {
        return Try {
            // The position is forwarded unchanged; any bounds checking is left to the player.
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            player.seek(position).getOrElse { throw it }
        }
    }

    /*
     | Function ask the player to switch audio.
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun setAudio(audio: String): Try<Unit> {
        return Try {
            // Same lookup-then-delegate pattern as goToLive, so an absent player fails before the
            // audio value is used.
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            player.setAudio(audio).getOrElse { throw it }
        }
    }

    /*
     | Function ask the player to switch subtitle.
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun setSubtitle(subtitle: String): Try<Unit> {
        return Try {
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            player.setSubtitle(subtitle).getOrElse { throw it }
        }
    }

    /*
     | Function ask the player to set the volume.
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun setVolume(volume: Int): Try<Unit> {
        return Try {
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            // The volume is passed as given, with no range check at this level.
            player.setVolume(volume).getOrElse { throw it }
        }
    }

    /*
     | Function ask the player to start over
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun startOver(channelId: String): Try<Unit> {
        return Try {
            // Only the channel is forwarded; unlike goToLive, no position is taken.
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            player.startOver(channelId).getOrElse { throw it }
        }
    }

    /*
     | Function ask the player to stop the playback.
     |------------------------------------------------------------------------------------------------------------------------
     */
    override suspend fun stop(): Try<Unit> {
        return Try {
            val player = currentPlayer.value.toOption().flatten().getOrElse { throw PlayerError("No current player") }
            // Stopping does not clear the subject, so the same player remains the target of later
            // commands.
            player.stop().getOrElse { throw it }
        }
    }
}
