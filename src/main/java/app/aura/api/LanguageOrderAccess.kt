/*
 * Reads the global language order and its audio and subtitle preferences, null when any level is
 * missing.
 */
package app.aura.api

import com.melvero.mca.gvpclient.model.config.LanguageOrder

interface LanguageOrderAccess : ConfigSource {

    fun getLanguageOrder(): LanguageOrder? {
        return global?.languageOrder
    }

    fun getAudioLanguage(): String? {
        return global?.languageOrder?.audio
    }

    fun getSubtitleLanguage(): String? {
        return global?.languageOrder?.subtitle
    }
}
