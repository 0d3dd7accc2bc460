/*
 * Reads panic-button settings from Android defaults; an empty PID becomes null, a missing
 * activation flag false.
 */
package app.aura.api

interface PanicButtonAccess : ConfigSource {

    fun getPanicButtonPid(): String? {
        return androidKeyValues?.defaultSettings?.panicButtonPid?.ifEmpty { null }
    }

    fun isPanicButtonActivated(): Boolean {
        return androidKeyValues?.defaultSettings?.panicButtonActivation
                ?: false
    }
}
