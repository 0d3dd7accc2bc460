/*
 * Converts an audio and subtitle language pair to and from JSON object text.
 */
package e.g.a.b.tvsession

import com.melvero.mca.gvpclient.model.config.LanguageOrder
import org.json.JSONException
import org.json.JSONObject

object TvSessionUtils {

    private val TAG = TvSessionUtils::class.java.simpleName

    /**
     * For example, ("en", "fr") gives {"audioLanguage":"en","subtitlesLanguage":"fr"}. org.json's
     * put drops a key whose value is null, so a null language is left out.
     */
    fun encodeLanguageOrder(audioLanguage: String?, subtitlesLanguage: String?): String {
        val json = JSONObject()

        try {
            json.put("audioLanguage", audioLanguage)
            json.put("subtitlesLanguage", subtitlesLanguage)
        } catch (e: JSONException) {

        }

        return json.toString()
    }

    /**
     * Missing keys or text that is not a JSON object raise a JSONException, which ends in null.
     */
    fun decodeLanguageOrder(value: Any?): LanguageOrder? {
        if (value == null) {
            return null
        }

        try {
            val json = JSONObject(value.toString())
            val audioLanguage = json.getString("audioLanguage")
            val subtitlesLanguage = json.getString("subtitlesLanguage")

            return LanguageOrder(audioLanguage, subtitlesLanguage)

        } catch (e: JSONException) {
            //do nothing
        }

        return null
    }
}
