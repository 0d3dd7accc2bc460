/*
 * Converts Aura `Data` records into `QuadezoGenericCatalogItem` objects and their nested lists
 * (media, images, staff, genres, subscriptions, seasons). `mapItem` picks one of three paths:
 * live, catch-up or provider. Catch-up and provider items both start from `mapBaseItem` and then
 * add their own fields, while live items are built separately by `mapLiveItem`. String ids pass
 * through `toId` and timestamps through `toEpochSeconds`. `findMaxQuality` reads the device type
 * from the shared `GvpSession.instance`, so its result depends on the session state at mapping
 * time.
 */
package app.catalog.mapping

import com.google.api.client.util.DateTime
import com.melvero.mca.aura.model.AgeRating
import com.melvero.mca.aura.model.Data
import com.melvero.mca.aura.model.DeviceTypePlayback
import com.melvero.mca.aura.model.Distributor
import com.melvero.mca.aura.model.Genre
import com.melvero.mca.aura.model.Image
import com.melvero.mca.aura.model.Provider
import com.melvero.mca.aura.model.Role
import com.melvero.mca.aura.model.VideoFormat
import com.melvero.mca.aura.model.type.CommercializationType
import com.melvero.mca.aura.model.type.ContentType
import com.melvero.mca.aura.model.type.ImageType
import com.melvero.mca.aura.model.type.RoleType as AuraRoleType
import com.melvero.mca.gvpclient.model.Language
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.Person
import com.melvero.mca.gvpclient.model.Season
import com.melvero.mca.gvpclient.model.Staff
import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.quadezo.QuadezoDrmType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoQualityType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelations
import com.melvero.mca.gvpclient.model.quadezo.QuadezoStreamingType
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.RoleType
import com.melvero.mca.gvpclient.model.type.fromQuadezoCommercializationTypeString
import app.aura.api.GvpSession
import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem

/**
 * Checks run in order, so an id containing "LSC" is mapped as live even when its commercialization
 * type is catch-up.
 */
fun mapItem(item: Data): QuadezoGenericCatalogItem {
    // Live schedule items carry "LSC" in their id
    val mapResult = when {
        // A null id becomes an empty string here and never takes the live path.
        item.id.orEmpty().contains("LSC") -> mapLiveItem(item)
        // Compared ignoring case; a null commercialization_type never matches and falls through to
        // the provider path.
        CommercializationType.NETWORK_CATCHUP.value.equals(
            item.commercialization_type,
            true
        ) -> mapCatchupItem(item)

        else -> mapProviderItem(item)
    }

    return mapResult
}

fun mapProviderItem(item: Data): QuadezoGenericCatalogItem {
    val mapResult = mapBaseItem(item)

    mapResult.apply {
        // `mapBaseItem` always assigns a new `QuadezoRelations`, so this block always runs;
        // `providerPids` stays null only when `item.providers` is null.
        relations?.apply {
            providerPids = item.providers?.let { mapProviderIds(it) }
        }
    }
    return mapResult
}

fun mapCatchupItem(item: Data): QuadezoGenericCatalogItem {
    val mapResult = mapBaseItem(item)
    mapResult.apply {
        // A missing release date is stored as 0 rather than null.
        releaseDate = item.release_date?.toEpochSeconds() ?: 0L
        distributor = item.distributors?.let { findDistributorName(it) }
        // `findDistributorId` never returns null because `toId` returns a non-null Long, so the -1
        // fallback applies only when `item.distributors` itself is null.
        distributorId = item.distributors?.let { findDistributorId(it) } ?: -1L
    }
    return mapResult
}

fun findDistributorId(distributors: List<Distributor>): Long? {
    // Only the first distributor is read, and later entries are ignored.
    return distributors.firstOrNull()?.id.toId()
}

fun findDistributorName(distributors: List<Distributor>): String? {
    return distributors.firstOrNull()?.name
}

fun mapBaseItem(item: Data): QuadezoGenericCatalogItem {
    val mapResult = QuadezoGenericCatalogItem()
    mapResult.apply {
        pid = item.id
        // The numeric id is parsed from the same string just stored in `pid`.
        id = pid.toId()

        (this as QuadezoItem).title = item.title
        duration = item.duration
        (this as QuadezoItem).shortDescription = item.synopsis
        // The synopsis fills both the short and the full description.
        description = item.synopsis
        ageRating = mapAgeRatingId(item.age_rating)
        ageRatingPid = item.age_rating?.id
        type = mapContentType(item.content_type.orEmpty())
        relations = QuadezoRelations().apply {
            mediaPids = item.video_formats?.let { mapVideoFormatIds(it) }
        }
        images = mapImages(item.images.orEmpty())
        commercializationTypeStr = item.commercialization_type
        // Derived from the raw string stored on the line above, so the two fields stay consistent.
        commercializationType =
            fromQuadezoCommercializationTypeString(commercializationTypeStr)
        // 0 when providers are null or none of them matches.
        transparentProvider = item.providers?.let { findTransparentProvider(it) } ?: 0
        staff = item.roles?.let { mapStaff(it) }
        genres = item.genres?.let { mapGenres(it) }
        subscriptions = item.packages?.let { mapSubscriptions(it) }
        trackId = item.tracking_info?.id
        uxReference = item.tracking_info?.type
        seriesName = item.series_title ?: ""
        seriesId = item.series_id.toId()
        medias = item.video_formats?.let { mapMedia(it) }
        availableUntil = item.expiration_date?.toEpochSeconds() ?: 0L
        // The lambda reads the property again rather than using `it`; a null list leaves the field
        // null.
        defaultLanguageOrders =
            item.default_language_order?.let { item.default_language_order?.joinWithComma() }
        // 0 when the item has no device playback list.
        aftdQualities = item.device_types_playback?.let { it.findMaxQuality() } ?: 0

        // `seasons` stays null when the source has none, but each season's episodes default to an
        // empty list.
        seasons = item.seasons?.map { season ->
            Season(
                title = season.title,
                id = season.id,
                number = season.number,
                completed = season.completed_season,
                episodes = season.episodes?.map { episode ->
                    com.melvero.mca.gvpclient.model.Episode(
                        id = episode.id,
                        number = episode.number,
                        title = episode.title
                    )
                } ?: emptyList()
            )
        }
    }

    return mapResult
}

fun mapMedia(formats: List<VideoFormat>): List<Media> {
    // Auto-bitrate formats are dropped before mapping; for example, three formats with one
    // auto-bitrate entry give two `Media` objects.
    val f = formats.filter { it.auto_bitrate.not() }


    return f.map { format ->
        Media().apply {
            id = format.id.toId()
            // DRM, quality, streaming and media types are each converted from their source strings
            // to integer codes.
            drm = QuadezoDrmType.fromString(format.DRM_type).intValue
            mediaUrl = MediaUrl().apply {
                url = format.public_url
            }
            quality = QuadezoQualityType.fromString(format.quality).intValue
            playType = QuadezoStreamingType.fromString(format.streaming_type).intValue
            type = MediaType.fromString(format.media_type).value()

            try {
                // A null value becomes "" and fails `toInt`, as a non-numeric string does; in both
                // cases the exception is caught and `compatibilityType` keeps its default.
                compatibilityType = format.compatibility_type.orEmpty().toInt()
            } catch (e: Exception) {
                // compatibility type stays unset when it is not numeric
                val message = "[toMediaList] " + e.message
            }

            // Only the first language code of the format is kept.
            if (!format.languages.isNullOrEmpty()) {
                languages = ArrayList()

                val language = Language().apply {
                    code = format.languages[0]
                }

                languages.add(language)
            }
        }
    }
}

fun mapVideoFormatIds(videoFormats: List<VideoFormat>): List<String> {
    // Entries with a null id are skipped, so the result can be shorter than the input.
    return videoFormats.mapNotNull { it.id }
}

fun mapProviderIds(providers: List<Provider>): List<String> {
    return providers.mapNotNull { it.id }
}

fun mapImages(images: List<Image>): Images {
    val mappedImages = Images()

    // If several images share a type, the later one overwrites the earlier; images of any other
    // type are ignored.
    images.forEach { image ->
        when (ImageType.fromString(image.type.orEmpty())) {
            ImageType.COVER -> mappedImages.coverImageUrl = image.url
            ImageType.BANNER -> mappedImages.bannerImageUrl = image.url
            ImageType.VIDEOFRAME -> mappedImages.videoFrameUrl = image.url
            ImageType.LANDSCAPE_COVER -> mappedImages.landscapeCoverImageUrl = image.url
            ImageType.LOGO -> mappedImages.logoImageUrl = image.url
            ImageType.ICON -> mappedImages.iconImageUrl = image.url
            ImageType.PORTRAIT_COVER -> mappedImages.portraitCoverImageUrl = image.url
            else -> return@forEach
        }
    }

    return mappedImages
}

fun mapStaff(roles: List<Role>): List<Staff> {
    // Produces one `Staff` per name within each role; for example, an actor role with entries
    // ["A","B"] gives two `Staff` objects with the same role value.
    return roles.flatMap { role ->
        val roleValue = role.type.orEmpty().mapRoleType().value()
        role.entries.orEmpty().map { name ->
            Staff().apply {
                this.role = roleValue
                person = Person().apply {
                    // Persons built from a role name have no real id, so -1 is stored.
                    id = -1
                    title = name
                }
            }
        }
    }
}

fun String.mapRoleType(): RoleType {
    // Only director and actor are carried over; every other Aura role type becomes UNKNOWN.
    return when (AuraRoleType.fromString(this)) {
        AuraRoleType.DIRECTOR -> RoleType.DIRECTOR
        AuraRoleType.ACTOR -> RoleType.ACTOR
        else -> RoleType.UNKNOWN
    }
}

// The transparent provider is the first one whose id contains "TRP"
fun findTransparentProvider(providers: List<Provider>): Long {
    val filtred = providers.filter { it.id.orEmpty().contains("TRP") }

    return if (filtred.isNotEmpty()) {
        filtred[0].id.toId()
    } else {
        // 0 means no provider id contained "TRP".
        0L
    }
}

fun mapSubscriptions(packages: List<String>): List<Long> {
    // Order is kept, and each package string is parsed by `toId`.
    return packages.map { it.toId() }
}

fun mapGenres(genres: List<Genre>): List<com.melvero.mca.gvpclient.model.app.Genre> {
    return genres.map {
        com.melvero.mca.gvpclient.model.app.Genre(
            id = it.id.toId(),
            name = it.name
        )
    }
}

fun List<String>.joinWithComma(): String {
    return joinToString(",")
}

fun String.toEpochSeconds(): Long {
    // `DateTime` parses an RFC 3339 string into milliseconds since the epoch; integer division
    // truncates, so "1970-01-01T00:00:01.500Z" gives 1500 ms and then 1.
    return DateTime(this).value / 1000
}

fun mapAgeRatingId(ageRating: AgeRating?): Long {
    // A null age rating passes null straight to `ListStringUtils.parseId`.
    return ageRating?.id.toId()
}

fun mapContentType(contentType: String): CatalogItemType {
    // Live episodes and live schedule entries both map to LIVEPROGRAM.
    return when (ContentType.fromString(contentType)) {
        ContentType.VOD -> CatalogItemType.MOVIE
        ContentType.SERIES -> CatalogItemType.SERIE
        ContentType.SEASON -> CatalogItemType.SEASON
        ContentType.EPISODE -> CatalogItemType.EPISODE
        ContentType.LIVE_EPISODE -> CatalogItemType.LIVEPROGRAM
        ContentType.LIVE_SCHEDULE -> CatalogItemType.LIVEPROGRAM
        else -> CatalogItemType.UNKNOWN
    }
}

/**
 * Returns one result per input item, in the same order.
 */
fun List<Data>.mapItems(): List<QuadezoGenericCatalogItem> {
    return map {
        mapItem(it)
    }
}

fun mapLiveItem(item: Data): QuadezoGenericCatalogItem {
    // This path does not call `mapBaseItem`, so fields such as `medias`, `seasons`, `seriesId`,
    // `commercializationType`, `transparentProvider` and `availableUntil` are not set here.
    val mapResult = QuadezoGenericCatalogItem()
    mapResult.apply {
        pid = item.id
        id = pid.toId()
        liveChannelPid = item.channel?.id
        (this as QuadezoItem).title = item.title
        duration = item.duration
        (this as QuadezoItem).shortDescription = item.synopsis
        description = item.synopsis
        type = mapContentType(item.content_type.orEmpty())
        ageRating = mapAgeRatingId(item.age_rating)
        // Start and end are required for live items; if either is missing, `!!` throws a
        // NullPointerException.
        start = item.start?.toEpochSeconds()!!
        end = item.end?.toEpochSeconds()!!
        relations = QuadezoRelations().apply {
            mediaPids = item.video_formats?.let { mapVideoFormatIds(it) }
        }
        images = mapImages(item.images.orEmpty())
        commercializationTypeStr = item.commercialization_type
        staff = item.roles?.let { mapStaff(it) }
        genres = item.genres?.let { mapGenres(it) }
        subscriptions = item.packages?.let { mapSubscriptions(it) }
        trackId = item.tracking_info?.id
        uxReference = item.tracking_info?.type
        seriesName = item.series_title ?: ""
        item.series_id?.let {
            // Uses plain `toLong` rather than `toId`, so a non-numeric series id throws
            // NumberFormatException.
            epgSerieId = it.toLong()
        }
        if (item.season_number != null) {
            // Left unset when the season number is null.
            seasonNumber = item.season_number!!.toLong()
        }
    }

    return mapResult
}

fun String?.toId(): Long {
    return ListStringUtils.parseId(this)
}

// Max allowed quality for the current device type, NONE when the device type is not listed
fun List<DeviceTypePlayback>.findMaxQuality(): Int {
    val formats = filter {
        // When there is no session, the comparison is against null, so only entries with a null
        // device type match.
        it.device_type == GvpSession.instance.session?.deviceTypeString
    }


    return if (formats.isNotEmpty()) {
        // Only the first matching entry's maximum quality is used.
        QuadezoQualityType.fromString(formats[0].max_allowed_quality).intValue
    } else {
        QuadezoQualityType.NONE.intValue
    }
}
