/*
 * Turns catalog, live, banner, login and error objects from the client library into analytics
 * payloads: AnalyticsGlobalContent, AnalyticsGlobalLogin and AnalyticsGlobalListData. Three
 * when-based helpers turn movie and catalog item types into ContentKind and ChannelKind, and the
 * content mappers call them. Provider names and genres come either from the item itself or from
 * ProducerCache and GenreCache, fetched through ServiceProvider. Age ratings come from
 * GvpSession.instance, so the session and caches must be ready before mapping. Missing text
 * becomes an empty string and a missing price becomes -1f.
 */
package app.analytics.model

import analytics.BreadcrumbItemList
import app.analytics.tracking.commercializationName
import app.aura.api.GvpSession
import app.gvp.error.GvpError
import app.model.vod.VodPlayableItem
import app.genre.cache.GenreCache
import app.search.SearchMatchType
import app.util.ServiceProvider
import app.util.commercialization.CatalogUtils
import app.util.secondsToMinutes
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.movieType
import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MovieType
import producer.cache.ProducerCache
import java.util.Locale

/**
 * UNKNOWN is counted as a movie rather than UNDEFINED, and season and episode types are reported
 * as series.
 */
fun toMediaTypeOfMovie(movieType: MovieType) : ContentKind {
    return when (movieType) {
        MovieType.UNKNOWN, MovieType.MOVIE -> ContentKind.MOVIE
        MovieType.SERIES, MovieType.SEASON, MovieType.EPISODE -> ContentKind.SERIES
        else -> ContentKind.UNDEFINED
    }
}

/**
 * Only movie, series and live placeholders get a kind here. SEASON, EPISODE, VOD_SUBSCRIPTION and
 * VOD_CHANNEL fall to UNDEFINED, although toMediaTypeOfCatalog counts them as on demand.
 */
fun toMediaTypeOfCatalogPlaceholder(catalogItemType: CatalogItemType) : ContentKind {
    return when (catalogItemType) {
        CatalogItemType.MOVIE -> ContentKind.MOVIE
        CatalogItemType.SERIE -> ContentKind.SERIES
        CatalogItemType.LIVECHANNEL, CatalogItemType.LIVESUBSCRIPTION, CatalogItemType.LIVEPROGRAM -> ContentKind.LIVE
        else -> ContentKind.UNDEFINED
    }
}

fun toMediaTypeOfCatalog(catalogItemType: CatalogItemType) : ChannelKind {
    return when(catalogItemType) {
        CatalogItemType.MOVIE, CatalogItemType.VOD_SUBSCRIPTION, CatalogItemType.SERIE, CatalogItemType.SEASON,
        CatalogItemType.EPISODE, CatalogItemType.VOD_CHANNEL -> ChannelKind.ONDEMAND
        CatalogItemType.LIVEPROGRAM, CatalogItemType.LIVESUBSCRIPTION, CatalogItemType.LIVECHANNEL -> ChannelKind.LIVE
        else -> ChannelKind.UNDEFINED
    }
}

/**
 * The Search flag is true for any non-fuzzy match, in step with the "con"/"sin" choice in
 * toSectionName.
 */
fun toListType(section: BreadcrumbItemList.SectionType) : AnalyticsGlobalListData.ListType {
    // This when is used as an expression and has no else branch, so it must list every SectionType
    // case; a new case needs a branch here.
    return when (section) {
        BreadcrumbItemList.SectionType.Empty -> AnalyticsGlobalListData.ListType.ListTypeDefault
        is BreadcrumbItemList.SectionType.Search -> AnalyticsGlobalListData.ListType.Search(section.query, section.searchStatus != SearchMatchType.FUZZY)
        BreadcrumbItemList.SectionType.Clear -> AnalyticsGlobalListData.ListType.ListTypeEmpty
    }
}

fun BreadcrumbItemList.toSectionName() : String {
    return when (sectionType) {
        is BreadcrumbItemList.SectionType.Search -> {
            val query = (sectionType as BreadcrumbItemList.SectionType.Search).query
            // Fuzzy matches are reported as searches without results
            val resultsSection = if ((sectionType as BreadcrumbItemList.SectionType.Search).searchStatus == SearchMatchType.FUZZY) "sin" else "con"
            // For example, a non-fuzzy search for "star" in section "peliculas" gives
            // "con_resultados_peliculas_star".
            String.format("%s_resultados_%s_%s", resultsSection, sectionName, query)
        }
        // Clear sections are always named "carrousel" whatever their sectionName. The else branch
        // covers Empty and a null sectionType, returning sectionName or "".
        BreadcrumbItemList.SectionType.Clear -> "carrousel"
        else -> sectionName ?: ""
    }
}

fun BreadcrumbItemList.toBreadcrumb() : AnalyticsGlobalListData {
    // A null sectionType gives a null list type, while the section name still falls back as in
    // toSectionName.
    return AnalyticsGlobalListData(toSectionName(), position, sectionType?.let { toListType(it) })
}

fun QuadezoVodCatalogItem.toGlobalContent(priceItems: List<PriceItem>?) : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        id = this@toGlobalContent.id.toInt()
        title = this@toGlobalContent.title ?: ""
        type = toMediaTypeOfMovie(this@toGlobalContent.movieType)
        // Network catchup items are reported as UXD and credited to their distributor. All other
        // items are on demand and credited to the producer that ProducerCache finds for
        // providerId, or "" if none is found.
        viewingType = if (this@toGlobalContent.commercializationTypeStr == QuadezoCommercializationType.NETWORK_CATCHUP.value())
            ChannelKind.UXD else ChannelKind.ONDEMAND
        provider = if (this@toGlobalContent.commercializationTypeStr == QuadezoCommercializationType.NETWORK_CATCHUP.value())
            this@toGlobalContent.distributor ?: ""
        else ServiceProvider.getProvider().get<ProducerCache>(ProducerCache::class, null, null)
            .getProducer(this@toGlobalContent.providerId)?.title ?: ""
        // Genres without a name are dropped, and a null genre list becomes empty.
        genres = this@toGlobalContent.genres?.mapNotNull { it.name } ?: emptyList()
        // The rating is looked up by its id string; a missing pid or an unknown rating gives "".
        ageRating = this@toGlobalContent.ageRatingPid?.let { GvpSession.instance.findAgeRatingByIdString(it) }?.title ?: ""
        year = this@toGlobalContent.year.toInt()
        downloadable = CatalogUtils.isDownloadable(this@toGlobalContent)
        duration = this@toGlobalContent.duration.secondsToMinutes()
        commercialization = commercializationName(QuadezoCommercializationType.fromString(this@toGlobalContent.commercializationTypeStr))
        // The cheapest price item supplies both price and quality. For items 3.99 SD and 1.99 HD,
        // price is 1.99 and quality "hd". A null or empty list gives -1f and "".
        price = priceItems?.minByOrNull { it.price }?.price ?: -1f
        priceQuality = priceItems?.minByOrNull { it.price }?.quality?.toString()?.lowercase(Locale.getDefault()) ?: ""
    }
}

/**
 * Only the chapter number and title are set; every other field keeps the AnalyticsGlobalContent
 * default.
 */
fun QuadezoEpisode.toGlobalContent() : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        chapterNumber = this@toGlobalContent.episodeNumber.toInt()
        title = this@toGlobalContent.title ?: ""
    }
}

/**
 * The title is the series title passed in, not a name taken from the season.
 */
fun SeasonItem.toGlobalContent(seriesTitle: String) : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        seasonNumber = this@toGlobalContent.seasonNumber
        title = seriesTitle
    }
}

/**
 * An explicit pricing argument takes priority over the item's own pricings.
 */
fun BFFVoDItem.toGlobalContent(pricing: PriceItem?) : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        id = this@toGlobalContent.id.toInt()
        title = this@toGlobalContent.title ?: ""
        type = toMediaTypeOfMovie(this@toGlobalContent.movieType())
        // commercializationType is a raw value here, so it is compared with the enum's value()
        // rather than the enum itself.
        viewingType = if (this@toGlobalContent.commercializationType == CommercializationType.NETWORK_CATCHUP.value())
            ChannelKind.UXD else ChannelKind.ONDEMAND
        provider = if (this@toGlobalContent.commercializationType == CommercializationType.NETWORK_CATCHUP.value())
            this@toGlobalContent.distributor ?: ""
        else this@toGlobalContent.producer?.title ?: ""
        genres = this@toGlobalContent.genres ?: emptyList()
        // The rating is looked up by code here, unlike the id-string lookup used for catalog
        // items.
        ageRating = this@toGlobalContent.ageRating?.code?.let { GvpSession.instance.findAgeRatingByCode(it) }?.title ?: ""
        year = this@toGlobalContent.year
        downloadable = CatalogUtils.isDownloadable(this@toGlobalContent)
        duration = this@toGlobalContent.duration.secondsToMinutes()
        commercialization = commercializationName(CommercializationType.fromInt(this@toGlobalContent.commercializationType))
        // With pricing null and pricings [2.99, 0.99], price becomes 0.99. With both absent it
        // becomes -1f.
        price = (pricing ?: this@toGlobalContent.pricings?.minByOrNull { it.price })?.price ?: -1f
        priceQuality = (pricing ?: this@toGlobalContent.pricings?.minByOrNull { it.price })?.quality?.toString()?.lowercase(Locale.getDefault()) ?: ""
    }
}

/**
 * The channel's call letter serves as both provider and channel, and a null channel leaves both as
 * "".
 */
fun LiveSchedule.toGlobalContent(channel: LiveChannel?) : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        id = this@toGlobalContent.id.toInt()
        title = this@toGlobalContent.name ?: ""
        type = ContentKind.LIVE
        provider = channel?.callLetter ?: ""
        viewingType = ChannelKind.LIVE
        // Genres come from GenreCache by the programme's EPG category; unnamed entries are dropped
        // and an unknown category gives an empty list.
        genres = ServiceProvider.getProvider().get<GenreCache>(GenreCache::class, null, null)
            .genresByCategory(this@toGlobalContent.epgProgramGenre)?.mapNotNull { it.name } ?: emptyList()
        ageRating = GvpSession.instance.findAgeRatingById(this@toGlobalContent.ageRating)?.title ?: ""
        // A live schedule has no year, download option or commercialization, so fixed values are
        // reported.
        year = 0
        downloadable = false
        commercialization = ""
        // The schedule length is endTime minus startTime, narrowed to Int before secondsToMinutes.
        // For example, start 1000 and end 4600 give 3600.
        duration = (this@toGlobalContent.endTime - this@toGlobalContent.startTime).toInt().secondsToMinutes()
        // The channel parameter shadows the property of the same name, so this is needed to set
        // the field.
        this.channel = channel?.callLetter ?: ""
    }
}

/**
 * There is no catchup check here: the item is always on demand and credited through ProducerCache.
 * Price, age rating, year and duration keep their defaults.
 */
fun VoDItem.toGlobalContent() : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        id = this@toGlobalContent.id.toInt()
        title = this@toGlobalContent.title
        type = toMediaTypeOfMovie(this@toGlobalContent.movieType)
        commercialization = commercializationName(this@toGlobalContent.commercializationType)
        viewingType = ChannelKind.ONDEMAND
        genres = this@toGlobalContent.genres?.mapNotNull { it.name } ?: emptyList()
        provider = ServiceProvider.getProvider().get<ProducerCache>(ProducerCache::class, null, null)
            .getProducer(this@toGlobalContent.providerId)?.title ?: ""
    }
}

/**
 * The item is always reported as UXD and credited to its distributor, whatever its
 * commercialization type.
 */
fun L7DItem.toGlobalContent() : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        id = this@toGlobalContent.id.toInt()
        title = this@toGlobalContent.title
        type = toMediaTypeOfMovie(this@toGlobalContent.movieType)
        commercialization = commercializationName(this@toGlobalContent.commercializationType)
        viewingType = ChannelKind.UXD
        provider = this@toGlobalContent.distributor ?: ""
    }
}

/**
 * Both kinds come from the same catalogItemType, so a SEASON banner gets UNDEFINED type but
 * ONDEMAND viewing.
 */
fun BannerItem.toGlobalContent() : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        id = this@toGlobalContent.bannerId.toInt()
        title = this@toGlobalContent.name
        type = toMediaTypeOfCatalogPlaceholder(this@toGlobalContent.catalogItemType)
        viewingType = toMediaTypeOfCatalog(this@toGlobalContent.catalogItemType)
    }
}

/**
 * Only subscriptionsFilter is carried over into the login payload.
 */
fun User.toGlobal() : AnalyticsGlobalLogin {
    return AnalyticsGlobalLogin().apply {
        subscriptionsFilter = this@toGlobal.subscriptionsFilter
    }
}

fun AutologinStatus.toGlobalAutologinStatus() : AnalyticsGlobalLogin {
    return AnalyticsGlobalLogin().apply {
        // The code is the status value as text, and the description is looked up from that same
        // value.
        errorCode = this@toGlobalAutologinStatus.value.toString()
        errorDescription = this@toGlobalAutologinStatus.getErrorMessage(this@toGlobalAutologinStatus.value)
    }
}

fun GvpError.toGlobalGvpError() : AnalyticsGlobalLogin {
    return AnalyticsGlobalLogin().apply {
        errorCode = this@toGlobalGvpError.code.toString()
        // The message goes through toString, so the description field always gets a non-null
        // string.
        errorDescription = this@toGlobalGvpError.message.toString()
    }
}

fun VodPlayableItem.toGlobalContent() : AnalyticsGlobalContent {
    return AnalyticsGlobalContent().apply {
        id = this@toGlobalContent.id.toInt()
        title = this@toGlobalContent.title
        type = toMediaTypeOfMovie(this@toGlobalContent.movieType)
        if (type == ContentKind.SERIES) {
            seasonNumber = this@toGlobalContent.seasonNumber.toInt()
            chapterNumber = this@toGlobalContent.episodeNumber.toInt()
        }
        // This reports the rating's code, where the other mappers report its title.
        ageRating = GvpSession.instance.findAgeRatingById(this@toGlobalContent.ageRating?.id)?.code.toString()
        // A playable item is always reported as downloadable, and genres, year, price and channel
        // get fixed values below.
        downloadable = true
        commercialization = commercializationName(this@toGlobalContent.commercializationType)
        duration = this@toGlobalContent.duration.secondsToMinutes()
        viewingType = ChannelKind.ONDEMAND
        // The parentheses make the elvis apply to both branches, so a missing producer also yields
        // "".
        provider = (if (this@toGlobalContent.commercializationType == CommercializationType.NETWORK_CATCHUP)
            this@toGlobalContent.distributor.title
        else ServiceProvider.getProvider().get<ProducerCache>(ProducerCache::class, null, null)
            .getProducer(this@toGlobalContent.providerId)?.title) ?: ""
        genres = emptyList()
        year = 0
        price = -1f
        channel = ""
        seasonNumber = this@toGlobalContent.seasonNumber.toInt()
        chapterNumber = this@toGlobalContent.episodeNumber.toInt()
    }
}
