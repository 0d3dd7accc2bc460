/*
 * Reports the Android BFF flag, false when no configuration is set.
 */
package app.aura.api

interface BffAccess : ConfigSource {

    fun isBffEnabled(): Boolean {
        return androidKeyValues?.bff?.bffEnabled ?: false
    }
}
