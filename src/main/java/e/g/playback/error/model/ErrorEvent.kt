/*
 * Carries one playback error and whether it should stop the player.
 */
package e.g.playback.error.model

import app.model.type.ErrorType

data class ErrorEvent(
        val errorType: ErrorType?,
        val errorCode: String?,
        val isStopPlayer: Boolean,
        val extra: String?)
