package app.aura.details

import android.util.Log

/**
 * Debug log line written each time an Aura detail screen binds a new state.
 */
internal object DetailStateLogger {
    private const val TAG = "AuraDetailState"

    fun logState() {
        Log.d(TAG, "[logState]")
    }
}
