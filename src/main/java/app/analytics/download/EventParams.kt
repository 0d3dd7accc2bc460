/*
 * Builds the flat parameter map shared by the download analytics mappers from one
 * AnalyticsGlobalContent and an action name. buildParams starts with fixed descriptive fields,
 * then adds a per-action flag and the channel. It then adds price fields for rated TVOD content,
 * and movie or series fields depending on the content type. The class has no fields and creates a
 * new map per call, so one instance can serve any number of events.
 */
package app.analytics.download

import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.ContentKind
import app.analytics.model.ItemPredicates
import app.analytics.tracking.movieParams
import app.analytics.tracking.priceParams
import app.analytics.tracking.seriesParams
import app.analytics.tracking.viewingType
import app.util.putAllFrom
import app.util.putAllIf
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType

internal open class EventParams {

    fun buildParams(content: AnalyticsGlobalContent, eventName: String): MutableMap<String, Any?> {
        // "categoria" joins the genres with colons, e.g. [Drama, Comedia] becomes "Drama:Comedia".
        // "descargable" is the literal "si" for every event, whatever the content.
        val params: MutableMap<String, Any?> =
                mutableMapOf(
                        "eventName" to eventName,
                        "item_id" to content.id,
                        "item_name" to content.title,
                        "provider" to content.provider,
                        "tipoVisionado" to viewingType(content),
                        "categoria" to
                                content.genres.joinToString(":"),
                        "clasificacion" to content.ageRating,
                        "year" to content.year,
                        "descargable" to
                                "si",
                        "comercializacion" to
                                content.commercialization,
                        "duracion" to content.duration)
        params.putAllFrom { mapForEventOf(eventName) }
        params.putAllFrom { mutableMapOf("canal" to content.channel) }
        // Price fields are guarded by two conditions: the content must be rated, and its
        // commercialization must equal the lowercased TVOD value. A commercialization string in
        // any other case does not match.
        params.putAllIf(
                ItemPredicates.isRated(content) &&
                        content.commercialization ==
                                QuadezoCommercializationType.TVOD.value().toLowerCase()
        ) { content.priceParams }

        // The type is compared against MOVIE and SERIES separately, so at most one of these two
        // groups is added per call.
        params.putAllIf(content.type == ContentKind.MOVIE) {
            content.movieParams.toMutableMap()
        }
        params.putAllIf(content.type == ContentKind.SERIES) {
            content.seriesParams.toMutableMap()
        }
        return params
    }

    // Flag parameter that identifies each download action
    private fun mapForEventOf(eventName: String): MutableMap<String, Any?> {
        // Each known action name maps to a single flag whose value is the string "1", not a
        // number. For example, "descarga_eliminar" gives "pn_descargar_eliminar"="1". Any other
        // name gets an empty map, so no flag is added.
        return when (eventName) {
            "contenido_descargar" -> {
                mutableMapOf("pn_descargar" to "1")
            }
            "contenido_descargar_ko" -> {
                mutableMapOf("pn_descargar_ko" to "1")
            }
            "descarga_opciones" -> {
                mutableMapOf("pn_descarga_opciones" to "1")
            }
            "descarga_eliminar" -> {
                mutableMapOf("pn_descargar_eliminar" to "1")
            }
            "descarga_reintentar" -> {
                mutableMapOf("pn_descarga_reintentar" to "1")
            }
            else -> LinkedHashMap()
        }
    }
}
