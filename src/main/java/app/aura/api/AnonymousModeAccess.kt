/*
 * Reports anonymous mode: blocked and active both mean the current player session is anonymous,
 * while the config flag is read separately from Android defaults.
 */
package app.aura.api

import app.aura.profile.GvpSessionManager

interface AnonymousModeAccess : ConfigSource {
    fun isAnonymousModeBlocked(): Boolean = isAnonymousModeEnabledInPlayer()
    fun isAnonymousModeActive(): Boolean = isAnonymousModeEnabledInPlayer()
    fun getAnonymousModeRootId(): Long = getAnonymousRootId()

    fun getAnonymousRootId(): Long {
        // Returns -1 when there is no session, channel map or root id.
        return session?.getChannelMap()?.anonymousModeRootId?.toLong() ?: -1
    }

    fun isAnonymousModeEnabledInPlayer(): Boolean {
        return GvpSessionManager.getSession()?.isAnonymousSession() ?: false
    }

    fun isAnonymousModeEnabledInConfig(): Boolean {
        return androidKeyValues?.defaultSettings?.anonymousModeEnabled
                ?: false
    }
}
