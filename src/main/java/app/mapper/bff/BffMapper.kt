/*
 * Converts BFF VoD, season, media, subtitle, age-rating and image models into the app's
 * VodPlayableItem and GVP client models. toVodItem and toSeasonItem each build a fresh
 * VodPlayableItem and hand nested lists to toMediaList and toSubtitleList, which map every element
 * through toMedia and a Language built from its ISO code. Every string pid goes through toId, so
 * id parsing rules live only in ListStringUtils. Download state, series id, season number and
 * series title are not read from the BFF item and must come from the caller. In toVodItem, main
 * medias stay null when there is no playback or no medias, while subtitles fall back to an empty
 * list.
 */
package app.mapper.bff

import app.aura.api.GvpSession
import app.common.DeviceUtils
import app.download.state.DownloadItemInfo
import app.gvp.util.ListStringUtils
import app.model.vod.VodPlayableItem
import com.melvero.mca.gvpclient.model.Distributor
import com.melvero.mca.gvpclient.model.Language
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.bff.BFFAgeRating
import com.melvero.mca.gvpclient.model.bff.BFFImage
import com.melvero.mca.gvpclient.model.bff.BFFMedia
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.bff.BFFSubtitle
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.isEpisodeType
import com.melvero.mca.gvpclient.model.bff.isMovieType
import com.melvero.mca.gvpclient.model.bff.isSeasonType
import com.melvero.mca.gvpclient.model.bff.isSeriesType
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType

/**
 * An object to perform translation on data models from the BFF library to GVP library models.
 */
object BffMapper {

    /**
     * The display title comes from DeviceUtils for the given code; the code itself is stored
     * unchanged.
     */
    fun toLanguage(isoCode : String) : Language {
        val language = Language()
        language.isoCode = isoCode
        language.title = DeviceUtils.getLanguageTitle(isoCode)
        return language
    }

    // BFFVoDItem
    fun toVodItem(bffItem: BFFVoDItem, downloadInfo: DownloadItemInfo?, seriesId: Long = -1,
                  seasonNumber: Long = -1, seriesTitle: String? = null): VodPlayableItem {
        // Any field not assigned below keeps the default that VodPlayableItem declares.
        val item = VodPlayableItem()

        item.id = toId(bffItem.pid)
        item.title = bffItem.title
        item.ageRating = bffItem.ageRating?.let { toAgeRating(it) }
        item.description = bffItem.description
        item.duration = bffItem.duration

        // The checks run in the order movie, series, season, episode, and the first match wins; an
        // item matching none gets UNKNOWN and NONE.
        if (bffItem.isMovieType()) {
            item.movieType = MovieType.MOVIE
            item.itemType = ItemType.MOV
        } else if (bffItem.isSeriesType()) {
            item.movieType = MovieType.SERIES
            item.itemType = ItemType.SER
        } else if (bffItem.isSeasonType()) {
            item.movieType = MovieType.SEASON
            item.itemType = ItemType.SEA
        } else if (bffItem.isEpisodeType()) {
            item.movieType = MovieType.EPISODE
            item.itemType = ItemType.EPI
        } else {
            item.movieType = MovieType.UNKNOWN
            item.itemType = ItemType.NONE
        }
        // medias
        item.medias = bffItem.playback?.medias?.let { toMediaList(it, MediaType.MOVIE, bffItem.playback?.audioIsoCodes ?: emptyList()) }
        // trailers
        item.trailers = toMediaList(bffItem.trailers.orEmpty(), MediaType.TRAILER)

        // subtitles
        item.subtitles = bffItem.playback?.subtitles?.let { toSubtitleList(it) } ?: emptyList()

        item.commercializationType = CommercializationType.fromInt(bffItem.commercializationType)
        // A missing playback falls back to 0 before TransparentProviderType.fromInt is applied.
        item.transparentProviderType = TransparentProviderType.fromInt(bffItem.playback?.transparentProvider ?: 0)

        // images
        if (bffItem.image != null) {
            // Only the single image is read, and its type picks which one of three URL fields
            // receives it; any other type leaves all three unset.
            when(BFFImageType.fromString(bffItem.image?.type)) {
                BFFImageType.COVER -> item.coverImageUrl = bffItem.image?.url
                BFFImageType.LANDSCAPE_COVER -> item.landscapeCoverImageUrl = bffItem.image?.url
                BFFImageType.BANNER -> item.editorialImageUrl = bffItem.image?.url
                else -> {}
            }
        }

        // A missing rights end date or availableUntil gives 0.
        item.expirationDate = bffItem.rights?.endDate?.toLong() ?: 0
        item.licenseEnd = bffItem.availableUntil ?: 0

        // Both qualities are fixed to FULLHD whatever the qualities of the mapped medias are.
        item.aftdQualities = QualityType.FULLHD.value
        item.userQuality = QualityType.FULLHD.value
        // The distributor id is always 1; only the title comes from the item.
        item.distributor = Distributor().apply {
            this.id = 1
            this.title = bffItem.distributor
        }
        // The result is -1 when there is no producer, or when its pid is missing or parses to
        // null.
        item.providerId = bffItem.producer?.let { producer ->
            producer.pid?.let { toId(it) }
        } ?: -1
        var actors = bffItem.actors
        // When there is no playback, null is passed to the parser.
        item.defaultLanguageOrders = ListStringUtils.parseLanguageOrders(bffItem.playback?.defaultLanguageOrders)

        // contentOrder is stored as the episode number for every item type, not only episodes.
        item.episodeNumber = bffItem.contentOrder.toLong()

        // The result is -1 when there is no playback or no closing-credits time.
        item.closingCreditsStartTime = bffItem.playback?.closingCreditsStartTime ?: -1

        item.downloadInfo = downloadInfo

        // With the defaults, an item outside a series keeps -1, -1 and a null title.
        item.seriesId = seriesId
        item.seasonNumber = seasonNumber
        item.seriesTitle = seriesTitle

        // The device types list is stored as one joined string.
        item.deviceTypes = ListStringUtils.join(bffItem.deviceTypes)

        return item
    }

    // BFFRelevantSeason
    fun toSeasonItem(season: BFFRelevantSeason, seriesId: Long, seriesTitle: String?) : VodPlayableItem {

        val item = VodPlayableItem()

        item.id = toId(season.pid)
        // Only trailers, commercialization, license end, qualities and the series fields are
        // filled here; title, medias, images and itemType keep their defaults.
        item.movieType = MovieType.UNKNOWN

        // trailers
        item.trailers = toMediaList(season.trailers.orEmpty(), MediaType.TRAILER)

        item.commercializationType = CommercializationType.fromInt(season.commercializationType)

        item.licenseEnd = season.availableUntil ?: 0

        item.aftdQualities = QualityType.FULLHD.value
        item.userQuality = QualityType.FULLHD.value

        item.seriesId = seriesId
        // The season number comes from the season, while the series id and title come from the
        // caller.
        item.seasonNumber = season.seasonNumber.toLong()
        item.seriesTitle = seriesTitle

        return item
    }


    // BFFMedia
    fun toMedia(bffMedia: BFFMedia): Media {
        val media = Media()
        media.id = toId(bffMedia.pid)
        // The enum's value is stored, not the enum itself.
        media.quality = bffMedia.qualityType.value

        media.drm = bffMedia.drmType

        media.mediaUrl = MediaUrl().apply { url = bffMedia.url }

        media.playType = bffMedia.realStreamingType

        return media
    }

    // BFFAgeRating
    fun toAgeRating(bffAgeRating: BFFAgeRating): AgeRating {
        val rating = AgeRating()

        rating.id = toId(bffAgeRating.pid)
        rating.code = bffAgeRating.code
        rating.icon = bffAgeRating.image?.let { toImage(it) }
        rating.age = bffAgeRating.age

        // The name comes from the session's age rating with the same code; when none is found, the
        // name is an empty string.
        val ratingFromAuth = GvpSession.findAgeRatingByName(bffAgeRating.code)
        rating.name =  ratingFromAuth?.name ?: ""

        return rating
    }

    // BFFImage
    fun toImage(bffImage: BFFImage): Image {
        val image = Image()
        image.url = bffImage.url
        // A missing type becomes an empty string before uppercasing, and a name with no matching
        // ImageType makes valueOf throw IllegalArgumentException.
        image.type = ImageType.valueOf(bffImage.type.orEmpty().toUpperCase())
        return image
    }


    fun toId(pid: String?) = ListStringUtils.parseId(pid)

    /**
     * Output order matches input order, and empty input gives an empty list; every Media gets the
     * same type value and languages for the same codes.
     */
    fun toMediaList(bffMedias: List<BFFMedia>, type: MediaType = MediaType.UNKNOWN, audioLangCodes: List<String> = emptyList()): List<Media> {
        return arrayListOf<Media>().also { list ->
            bffMedias.forEach { bffMedia ->
                list.add(BffMapper.toMedia(bffMedia).apply {
                    // toLanguage runs once per code for each Media, so no Language objects are
                    // shared between medias.
                    languages = audioLangCodes.map { toLanguage(it) }
                    this.type = type.value()
                })
            }
        }
    }

    fun toSubtitleList(bffSubs : List<BFFSubtitle>) : List<Subtitle> {
        return arrayListOf<Subtitle>().also { list ->
            bffSubs.forEach { sub ->
                list.add(Subtitle().apply {
                    id = toId(sub.pid)
                    url = sub.url
                    extension = sub.contentType
                    // The subtitle language is built inline with the same two fields that
                    // toLanguage sets.
                    language = Language().apply {
                        isoCode = sub.isoLanguageCode
                        title = DeviceUtils.getLanguageTitle(sub.isoLanguageCode)
                    }

                })
            }
        }

    }
}
