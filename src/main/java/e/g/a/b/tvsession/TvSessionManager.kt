/*
 * Keeps a single in-memory session map that is read once from a JSON string in AppPreferences and
 * written back after every change. Each profile's audio and subtitle language pair is kept under
 * that profile's id as text built and read by TvSessionUtils.
 */
package e.g.a.b.tvsession

import android.content.Context
import app.config.env.AppPreferences
import app.util.GsonProvider
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import org.koin.core.KoinComponent
import org.koin.core.get

object TvSessionManager : KoinComponent {
    /**
     * Loaded on first access to the object, so Koin must be able to supply a Context by then; a
     * null or empty stored string starts an empty map.
     */
    private val session: TvSessionData = AppPreferences.getTvSession(get<Context>()).let {
        if (it.isNullOrEmpty()) {
            TvSessionData()
        } else {
            GsonProvider.gson.fromJson(
                it,
                TvSessionData::class.java
            )
        }
    }


    fun getLanguageOrder(profileId: Long): LanguageOrder? {
        return getLanguageOrder(profileId.toString())
    }

    /**
     * A null or unknown id finds no entry, and decoding null yields null.
     */
    fun getLanguageOrder(profileId: String?): LanguageOrder? {
        return TvSessionUtils.decodeLanguageOrder(session.data[profileId])
    }

    fun setLanguageOrder(profileId: Long, audioLanguage: String, subtitlesLanguage: String) {
        setLanguageOrder(profileId.toString(), audioLanguage, subtitlesLanguage)
    }

    fun setLanguageOrder(profileId: String?, audioLanguage: String, subtitlesLanguage: String) {
        putSessionValue(
            profileId, TvSessionUtils.encodeLanguageOrder(
                audioLanguage,
                subtitlesLanguage
            )
        )
    }

    /**
     * A null or empty key is silently ignored; otherwise the value overwrites any earlier one and
     * the whole map is re-saved.
     */
    fun putSessionValue(valueKey: String?, value: Any) {
        if (!valueKey.isNullOrEmpty()) {
            session.data[valueKey!!] = value
            save()
        }
    }

    /**
     * Drops the stored value rather than saving an empty map.
     */
    fun clear() {
        session.data.clear()
        AppPreferences.clearTvSession(get<Context>())
    }

    fun save() {
        AppPreferences.setTvSession(
            get<Context>(),
            GsonProvider.gson.toJson(session)
        )
    }
}
