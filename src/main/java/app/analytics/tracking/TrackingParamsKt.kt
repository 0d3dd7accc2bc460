/*
 * Turns analytics content, subscriptions, channels and device state into string labels and
 * parameter maps for tracking events. Content and subscription extensions build small maps, with
 * keys such as item_category, price and currency, for callers to merge. Series maps add season and
 * chapter numbers only when they are present. Several helpers read Context, ChannelManager,
 * session state or server time through ServiceProvider, so that provider must be set up before
 * they are called. The AnalyticsEventData extensions merge extra params into an event through copy
 * and cap the length of its fields.
 */
@file:JvmName("TrackingParamsKt")

package app.analytics.tracking

import android.content.Context

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType
import com.melvero.mca.gvpclient.model.type.ChannelType
import com.melvero.mca.gvpclient.model.type.CommercializationType

import app.analytics.events.AnalyticsEventData
import app.analytics.events.catalog.CatalogFilter
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalSubscription
import app.analytics.model.ChannelKind
import app.analytics.model.ContentKind
import app.analytics.model2.ContentType2
import app.aura.api.GvpSession
import app.channels.cache.ChannelManager
import app.common.NetworkUtils
import app.config.env.AppPreferences
import app.content.filter.ContentFilter
import app.gvp.util.ListStringUtils
import app.list.model.ListCategory
import app.util.ServiceProvider
import app.util.commercialization.CatalogUtils
import app.util.isNotNull
import app.util.mergeMaps
import app.util.putAllFrom
import app.util.putAllIf
import app.util.truncateValues

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Filled from MovieCategoryParams, so it carries the same item_category entry, in a LinkedHashMap
 * that keeps insertion order.
 */
internal val AnalyticsGlobalContent.movieParams: Map<String, Any>
    get() =
        LinkedHashMap<String, Any>().apply {
            putAllFrom(MovieCategoryParams)
        }

/**
 * A null name is sent as an empty string, keeping every value non-null as the Map<String, Any>
 * type requires.
 */
internal val AnalyticsGlobalSubscription.itemParams: Map<String, Any>
    get() =
        mapOf(
            "item_id" to id,
            "item_category" to "suscripcion",
            "item_name" to name.orEmpty(),
        )

internal val AnalyticsGlobalSubscription.priceParams: Map<String, Any>
    get() =
        priceParamsOf(price)

/**
 * Price and value maps differ only in their first key; the currency is fixed to brl in both.
 */
internal fun priceParamsOf(price: Float): Map<String, Any> =
    mapOf(
        "price" to price,
        "currency" to "brl",
    )

internal fun valueParamsOf(value: Float): Map<String, Any> =
    mapOf(
        "value" to value,
        "currency" to "brl",
    )

internal val AnalyticsGlobalContent.seriesParams: Map<String, Any>
    get() =
        LinkedHashMap<String, Any>().apply {
            putAllFrom(SeriesCategoryParams)

            // Season and chapter entries are added only for non-null numbers, so content without a
            // season or chapter yields just item_category.
            putAllIf(seasonNumber.isNotNull()) {
                mutableMapOf("numeroTemporada" to seasonNumber)
            }

            putAllIf(chapterNumber.isNotNull()) {
                mutableMapOf("numeroCapitulo" to chapterNumber)
            }
        }

internal val AnalyticsGlobalSubscription.valueParams: Map<String, Any>
    get() =
        valueParamsOf(price)

internal val AnalyticsGlobalContent.priceParams: Map<String, Any>
    get() =
        priceParamsOf(price)

/**
 * Only series and movies get a category, namely their commercialization in lowercase; any other
 * kind, or a null commercialization, gives an empty string.
 */
internal inline val AnalyticsGlobalContent.contentCategory: String
    get() =
        when (type) {
            ContentKind.SERIES,
            ContentKind.MOVIE,
            -> lowercaseOrEmpty(commercialization)

            else -> ""
        }

/**
 * Movie, series and live content get their labels; every other kind gives an empty string.
 */
internal fun contentTypeLabel(content: AnalyticsGlobalContent): String {
    val type = content.type
    return when (type) {
        ContentKind.MOVIE -> "pelicula"
        ContentKind.SERIES -> "serie"
        ContentKind.LIVE -> "programa"
        else -> ""
    }
}

internal fun liveProvider(content: AnalyticsGlobalContent): String =
    when (content.type) {
        ContentKind.LIVE -> content.provider
        else -> ""
    }

internal fun viewingType(content: AnalyticsGlobalContent): String =
    when (content.viewingType) {
        ChannelKind.LIVE -> "en vivo"
        ChannelKind.ONDEMAND -> "on demand"
        ChannelKind.UXD -> "uxd"
        else -> ""
    }

/**
 * A blank code or description is left out, so content without errors yields an empty map.
 */
internal val AnalyticsGlobalContent.errorParams: Map<String, Any>
    get() {
        val map = LinkedHashMap<String, Any>()
        if (errorCode.isNotBlank()) {
            map["errorCodigo"] = errorCode
        }
        if (errorDescription.isNotBlank()) {
            map["errorDescriptivo"] = errorDescription
        }
        return map
    }

internal fun fromListCategory(category: ListCategory): String =
    when (category) {
        ListCategory.WATCHED -> "watched"
        ListCategory.WISHLIST -> "watchlist"
        ListCategory.FOLLOW -> "follow"
        ListCategory.FUTURE_RECORDINGS -> "recordingsProgrammed"
        ListCategory.FINISHED_RECORDINGS -> "recordingsAvailable"
        ListCategory.TRANSACTIONAL -> "rented"
        ListCategory.D2P -> "downloads"
        else -> ""
    }

/**
 * Picks a section label from the channel title. A catchup channel gives network_<title>, a child
 * of a catchup channel gives network_<parent title>_<title>, and anything else gives
 * area_tematica_<title>. The string templates print the literal text null for a null title or
 * parent.
 */
internal fun channelSection(channel: QuadezoChannel?): String {
    val channelManager = ChannelManager.getInstance(ServiceProvider.getProvider().get())
    return when {
        channelManager.isCatchupChannel(channel) ->
            "network_${channel?.channelTitle}"

        channelManager.isChildOfCatchup(channel) -> {
            // The parent is looked up by parentChannelId and is null when the channel itself is
            // null.
            val parent = channel?.let { channelManager.getChannelById(it.parentChannelId) }
            "network_${parent?.channelTitle}_${channel?.channelTitle}"
        }

        else ->
            "area_tematica_${channel?.channelTitle}"
    }
}

/**
 * Converts to the Quadezo type first so both overloads share the same lowercase step.
 */
internal fun commercializationName(type: CommercializationType): String =
    commercializationName(
        CatalogUtils.toQuadezoCommercializationType(type),
    )

internal fun commercializationName(type: QuadezoCommercializationType): String =
    lowercaseOrEmpty(type.value())

/**
 * Lowercases with the device default locale; null becomes an empty string.
 */
internal fun lowercaseOrEmpty(value: String?): String =
    value?.lowercase(Locale.getDefault()) ?: ""

// Entries whose value is 0 are left out of the result
internal fun contentParams(content: AnalyticsGlobalContent): Map<String, Any?> =
    mutableMapOf<String, Any?>(
        "item_id" to content.id,
        "item_name" to content.title,
        "provider" to content.provider,
        "tipoVisionado" to viewingType(content),
        "categoria" to content.genres.joinToString(":"),
        "clasificacion" to content.ageRating,
        "year" to content.year,
        "descargable" to if (content.downloadable) "yes" else "no",
        "comercializacion" to content.commercialization,
        "duracion" to content.duration,
    ).filterValues { it != 0 }.toMutableMap()

/**
 * Turns an order filter index into its ContentFilter label.
 */
internal fun searchLabel(value: Int?): String =
    ContentFilter.findValueByIndex(value)

/**
 * Calendar numbers SUNDAY as 1 and SATURDAY as 7. Monday to Friday (2..6) is tested first and
 * gives week, so only 1 and 7 reach the second range; for example 7 skips 2..6, falls in 1..7 and
 * gives weekend.
 */
internal fun weekdayType(): String {
    val dayOfWeek = dayOfWeek()
    return when (dayOfWeek) {
        in Calendar.MONDAY..Calendar.FRIDAY -> "week"
        in Calendar.SUNDAY..Calendar.SATURDAY -> "weekend"
        else -> ""
    }
}

internal fun savedPreference(): String {
    // Returns the user id stored in AppPreferences, read through the Context from ServiceProvider.
    return AppPreferences.getUserId(ServiceProvider.getProvider().get())
}

/**
 * Reads the current Configuration orientation from the Context held by ServiceProvider.
 */
internal fun orientation() = ServiceProvider.getProvider().get<Context>().resources.configuration.orientation

// 1 is portrait, 2 is landscape
internal fun orientationLabel(): String {
    val orientation = orientation()
    // Any other value, such as 0 for undefined, gives an empty string.
    return when (orientation) {
        1 -> "vertical"
        2 -> "horizontal"
        else -> ""
    }
}

/**
 * Wifi is checked first, so a device reporting both gets wifi; any mobile connection is labelled
 * 3g, and no connection gives an empty string.
 */
internal fun connectionType(): String {
    val context = ServiceProvider.getProvider().get<Context>()
    return if (NetworkUtils.isWifiConnected(context)) {
        "wifi"
    } else if (NetworkUtils.isMobileConnected(context)) {
        "3g"
    } else {
        ""
    }
}

/**
 * Every other content type, including UNKNOWN, falls back to CatalogFilter.ALL.
 */
internal fun filterFor(type: ContentType2): CatalogFilter {
    return when (type) {
        ContentType2.L7D -> CatalogFilter.L7D
        ContentType2.VOD -> CatalogFilter.VOD
        ContentType2.LIVE -> CatalogFilter.LIVE
        else -> CatalogFilter.ALL
    }
}

/**
 * Channel types other than VOD, LIVE and L7D become UNKNOWN, which filterFor then turns into ALL.
 */
internal fun contentTypeOf(type: ChannelType): ContentType2 {
    return when (type) {
        ChannelType.VOD -> ContentType2.VOD
        ChannelType.LIVE -> ContentType2.LIVE
        ChannelType.L7D -> ContentType2.L7D
        else -> ContentType2.UNKNOWN
    }
}

internal fun loginMethod(): String {
    // The label depends only on whether the current GvpSession used OIDC authentication.
    return if (GvpSession.instance.isOidcAuth()) {
        "loginOidc"
    } else {
        "loginUserPassword"
    }
}

/**
 * Uses the same two catchup tests as channelSection, reduced to a two-value label without the
 * title.
 */
internal fun channelType(channel: QuadezoChannel?): String {
    val context = ServiceProvider.getProvider().get<Context>()
    return if (
        ChannelManager.getInstance(context).isCatchupChannel(channel) ||
        ChannelManager.getInstance(context).isChildOfCatchup(channel)
    ) {
        "network"
    } else {
        "area tematica"
    }
}

/**
 * Uses the server clock from ListStringUtils, not the device clock, in the default time zone. It
 * returns 1 for Sunday through 7 for Saturday.
 */
internal fun dayOfWeek(): Int {
    val parseDate = Calendar.getInstance().apply {
        time = Date(ListStringUtils.getServerTimeMillis())
    }
    return parseDate.get(Calendar.DAY_OF_WEEK)
}

/**
 * Returns a merged copy; a null params map merges nothing, and mergeMaps decides which side wins
 * on duplicate keys.
 */
internal fun AnalyticsEventData.withParams(params: Map<String, Any>?): AnalyticsEventData =
    copy(
        params = this.params.mergeMaps(params.orEmpty()),
    )

/**
 * The screen name is cut to at most 100 characters, while params and user properties go through
 * truncateValues with limits of 100 and 36. The event itself is left as it is, because copy makes
 * a new one.
 */
internal fun AnalyticsEventData.trimFields(): AnalyticsEventData =
    copy(
        screenName = screenName?.take(100),
        params = params.truncateValues(100),
        userProperties = userProperties.truncateValues(36),
    )

/**
 * Applies withParams to each event and returns a new list in the same order.
 */
internal fun List<AnalyticsEventData>.withParamsAll(params: Map<String, Any>?): List<AnalyticsEventData> =
    map { it.withParams(params) }

internal fun List<AnalyticsEventData>.trimAllFields(): List<AnalyticsEventData> =
    map { it.trimFields() }

/**
 * Zero and negative counts both give sin_resultados; for example 0 gives sin_resultados and 3
 * gives con_resultados.
 */
internal fun Int.resultsLabel(): String = if (this > 0) "con_resultados" else "sin_resultados"

/**
 * Uses the same positive-count test as resultsLabel, with a search_ prefix.
 */
internal fun Int.searchResultsLabel(): String = if (this > 0) "search_con_resultados" else "search_sin_resultados"

internal val countryCode: String
    get() = "br"

internal val twentyFive: String
    get() = "25"
