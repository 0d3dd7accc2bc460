/*
 * Builds one flat, Room-persisted record of a playable video (movie, season, series, episode or
 * PVR recording) from several catalog and recording models, and works out which of its medias can
 * be played. The catalog factories copy fields from their source, split medias into trailers and
 * non-trailers, resolve a matching user right into quality, source product and expiration, and
 * fill missing language isoCodes. Media selection runs getMediasForType, then
 * getMediasAtLeastQuality, then getPlayableMedias, which reads getMediasByType and
 * filterNetworkCatchupMedias. It keeps DASH Widevine medias (or Smooth Streaming ones when there
 * are none) and then one media per quality value. commercializationType, aftdQualities,
 * userQuality and the session's VSP DASH flag all shape that selection.
 */
package app.model.vod;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.melvero.mca.gvpclient.model.Distributor;
import com.melvero.mca.gvpclient.model.Language;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.MediaUrl;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.Subtitle;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.AgeRating;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.config.LanguageOrder;
import com.melvero.mca.gvpclient.model.interfaces.CoverItem;
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem;
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.DrmType;
import com.melvero.mca.gvpclient.model.type.ItemType;
import com.melvero.mca.gvpclient.model.type.MediaType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.StreamType;
import com.melvero.mca.gvpclient.model.type.StreamingType;
import com.melvero.mca.gvpclient.model.type.TransparentProviderType;

import app.aura.api.GvpSession;
import app.common.VideoQualityUtils;
import app.download.state.DownloadItemInfo;
import app.download.state.DownloadStateUi;
import app.download.state.EpisodeItem;
import app.gvp.util.ListStringUtils;
import app.pricing.UserRightResolver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Normalized playable item built from the different catalog entities.
 */
@Entity(tableName = "VoDPlayableItem")
public class VodPlayableItem implements CoverItem, EditorialItem, LandscapeCoverItem, Serializable {

    /**
     * The movie, season or episode id.
     */
    @PrimaryKey
    public long itemId;

    /**
     * Series identifier.
     */
    public long seriesId = -1;

    /**
     * The season number. -1 if not set.
     */
    public long seasonNumber = -1;

    /**
     * The episode number. -1 if not set.
     */
    public long episodeNumber = -1;

    /**
     * The movie, season, series or episode title, null if not found.
     */
    public String title;

    /**
     * Series Title. Only set for episodes.
     */
    public String seriesTitle;

    /**
     * Legal rating.
     */
    public AgeRating ageRating;

    /**
     * Description. null if not found.
     */
    public String description;

    /**
     * Duration.
     */
    public int duration;

    /**
     * Actual type of movie.
     */
    public MovieType movieType;

    /**
     * Quality bound applied when filtering medias.
     */
    public int aftdQualities;

    /**
     * The non-trailer medias.
     */
    public List<Media> medias;

    /**
     * Available subtitles.
     */
    public List<Subtitle> subtitles;

    /**
     * Available video trailers.
     */
    public List<Media> trailers;

    /**
     * Distributor of the item.
     */
    public Distributor distributor;

    /**
     * Commercialization type.
     */
    public CommercializationType commercializationType;

    /**
     * Type of transparent provider.
     */
    public TransparentProviderType transparentProviderType;

    /**
     * The source product type id and id.
     */
    public long sourceProductType;
    /**
     * Id of the catalog item behind the user's right, set together with sourceProductType. It
     * stays 0 when a catalog factory finds no right, and is -1 for seasons and recordings.
     */
    public long sourceProductId;

    /**
     * The quality the user is entitled to.
     */
    public int userQuality;

    /**
     * Cover image url
     */
    public String coverImageUrl;

    /**
     * Landscape cover image url
     */
    public String landscapeCoverImageUrl;

    /**
     * Editorial image url
     */
    public String editorialImageUrl;

    /**
     * Expiration date.
     */
    public long expirationDate;

    /**
     * License end date for medias.
     */
    public long licenseEnd;

    /**
     * Could be EPI, SEA, SER, MOV, REC...
     */
    public ItemType itemType = ItemType.NONE;


    /**
     * The default language order.
     */
    public List<LanguageOrder> defaultLanguageOrders;

    /**
     * The id of the provider
     */
    public long providerId;

    /**
     * Closing credits start time.
     */
    public int closingCreditsStartTime = -1;

    /**
     * Schedule id, set for recordings.
     */
    public long scheduleId = -1;

    /**
     * Room stores the fields of DownloadItemInfo as columns of this same table. Null means the
     * item carries no download state, which isDownloaded reads as not downloaded.
     */
    @Embedded
    public DownloadItemInfo downloadInfo;

    /**
     * Device type text that supportsDeviceType searches with a plain substring test; most
     * factories copy it from the source item.
     */
    public String deviceTypes;

    ////<editor-fold desc="EMBEDDED ITEM INTERFACE">

    @Override
    public long getId() {
        return itemId;
    }

    /**
     * The interface id maps straight onto the Room primary key itemId, so changing it changes
     * which row this item is stored under.
     */
    @Override
    public void setId(long id) {
        this.itemId = id;
    }

    /**
     * Catalog factories fill this from the cover image, or from the portrait cover when the cover
     * is null or empty.
     */
    @Override
    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    /**
     * Catalog factories fill this from the landscape cover, or from the video frame when the
     * landscape cover is null or empty.
     */
    @Override
    public String getLandscapeCoverImageUrl() {
        return landscapeCoverImageUrl;
    }

    @Override
    public String getEditorialImageUrl() {
        return editorialImageUrl;
    }

    ///</editor-fold>

    public static VodPlayableItem fromSimpleItem(SimpleItem item) {
        // Copies a SimpleItem as it stands: medias and trailers keep the source's lists, with no
        // split by type and no language normalization. The user right comes from item.canWatch, so
        // canWatch and its pricingModel must be non-null or this throws NullPointerException.
        VodPlayableItem playableItem = new VodPlayableItem();
        playableItem.itemId = item.getId();
        playableItem.seriesId = item.seriesId;
        playableItem.title = item.title;
        playableItem.ageRating = item.ageRating;
        playableItem.description = item.shortDescription;
        playableItem.movieType = item.getMovieType();
        playableItem.itemType = toItemType(playableItem.movieType);
        playableItem.aftdQualities = item.aftdQualities;
        playableItem.medias = item.medias;
        playableItem.trailers = item.trailers;
        playableItem.subtitles = item.subtitles;
        playableItem.distributor = item.distributor;
        playableItem.commercializationType = item.getCommercializationType();
        playableItem.transparentProviderType = item.getTransparentProviderType();
        playableItem.sourceProductType = item.canWatch.sourceProductType;
        playableItem.sourceProductId = item.canWatch.sourceProductId;
        playableItem.userQuality = item.canWatch.pricingModel.quality;
        playableItem.coverImageUrl = item.getCoverImageUrl();
        playableItem.landscapeCoverImageUrl = item.getLandscapeCoverImageUrl();
        playableItem.editorialImageUrl = item.getEditorialImageUrl();
        playableItem.expirationDate = item.getExpirationDate();
        playableItem.licenseEnd = item.licenseEnd;
        playableItem.duration = item.duration;
        playableItem.providerId = item.getProviderId();
        playableItem.closingCreditsStartTime = item.closingCreditsStartTime;
        playableItem.deviceTypes = "null";

        return playableItem;
    }

    /**
     * Matches a DASH AVC media of the requested type with DASH Widevine DRM, but only when the
     * item is not transparent catch-up. isTransparentCatchupMedia covers that case with the other
     * Widevine value, so for one item at most one of the two checks can match a media.
     */
    public final boolean isDashWidevineMedia(Media media, MediaType type) {
        return media.playType == StreamingType.DASHAVC.getValue()
                && media.drm == DrmType.DASH_WIDEVINE.getValue()
                && media.type == type.value()
                && commercializationType != CommercializationType.TRANSPARENT_CATCHUP;
    }

    public final boolean isTransparentCatchupMedia(Media media, MediaType type) {
        return media.playType == StreamingType.DASHAVC.getValue()
                && media.drm == DrmType.WIDEVINE.getValue()
                && media.type == type.value()
                && commercializationType == CommercializationType.TRANSPARENT_CATCHUP;
    }

    /**
     * Smooth Streaming with PlayReady, independent of commercializationType; getPlayableMedias
     * uses it as the fallback when no DASH media matches.
     */
    public final boolean isSmoothStreamingMedia(Media media, MediaType type) {
        return media.playType == StreamingType.SS.getValue()
                && media.drm == DrmType.PLAYREADY.getValue()
                && media.type == type.value();
    }

    /**
     * Needs both attached download info and a state that DownloadStateUi counts as downloaded; a
     * null downloadInfo gives false.
     */
    public boolean isDownloaded() {
        return downloadInfo != null && DownloadStateUi.isDownloaded(downloadInfo.getState());
    }

    /**
     * fromPvrRecording sets REC directly, and toItemType never yields it, so no catalog factory
     * produces a recording.
     */
    public boolean isRecording() {
        return itemType == ItemType.REC;
    }

    public boolean isNetworkCatchup() {
        return commercializationType == CommercializationType.NETWORK_CATCHUP;
    }

    /**
     * Fills a missing isoCode on each language of each media with that language's code, changing
     * the Media objects in place. In the factories these are the source item's own Media objects,
     * so the source sees the change too. Null or empty input yields a new empty list instead of
     * null; otherwise the same list comes back. Example: a language with code set and isoCode null
     * leaves with isoCode equal to code.
     */
    public static List<Media> normalizeMediaLanguages(List<Media> medias) {
        if (medias == null || medias.isEmpty()) return new ArrayList<>();

        for (Media media : medias) {
            if (media.languages == null || media.languages.isEmpty()) continue;

            for (Language language : media.languages) {
                if (language.isoCode == null) {
                    language.isoCode = language.code;
                }
            }
        }

        return medias;
    }

    /**
     * Copies the language code into the isoCode field where it is missing.
     */
    public static List<Subtitle> normalizeSubtitleLanguages(List<Subtitle> subtitles) {
        // Null or empty input gives a new empty list, so a factory's subtitles end up empty, not
        // null; subtitles without a language are skipped.
        if (subtitles == null || subtitles.isEmpty()) return new ArrayList<>();

        for (Subtitle subtitle : subtitles) {
            if (subtitle.language != null && subtitle.language.isoCode == null) {
                subtitle.language.isoCode = subtitle.language.code;
            }
        }

        return subtitles;
    }

    /**
     * MOVIE, SEASON, SERIES and EPISODE map to MOV, SEA, SER and EPI; UNKNOWN and any other value
     * give NONE. A null type throws NullPointerException, as a Java switch on a null enum does.
     */
    public static ItemType toItemType(MovieType type) {
        switch (type) {
            case MOVIE:
                return ItemType.MOV;
            case SEASON:
                return ItemType.SEA;
            case SERIES:
                return ItemType.SER;
            case EPISODE:
                return ItemType.EPI;
            case UNKNOWN:
            default:
                return ItemType.NONE;
        }
    }

    /**
     * Builds the item from a VOD catalog entry: medias are split into trailers and playable
     * medias, image URLs fall back to alternates when empty, the matching user right is looked up,
     * and languages are normalized last. item.medias is iterated directly and must be non-null.
     */
    public static VodPlayableItem fromVodCatalogItem(QuadezoVodCatalogItem item, List<UserRight> userRights) {
        VodPlayableItem playableItem = new VodPlayableItem();
        playableItem.itemId = item.getId();
        playableItem.title = item.title;
        // The age rating pid text is parsed to an id and resolved through the shared session's age
        // rating lookup.
        playableItem.ageRating = GvpSession.instance.findAgeRatingById(ListStringUtils.parseId(item.ageRatingPid));
        playableItem.description = item.description;
        playableItem.movieType = item.getMovieType();
        playableItem.itemType = toItemType(playableItem.movieType);
        playableItem.aftdQualities = item.aftdQualities;
        playableItem.medias = new ArrayList<Media>();
        playableItem.trailers = new ArrayList<Media>();

        // Each media goes to exactly one list: TRAILER type to trailers, every other type to
        // medias; getMediasByType later chooses between these two lists.
        for (Media media : item.medias) {
            if (media.type == MediaType.TRAILER.value()) {
                playableItem.trailers.add(media);
            } else {
                playableItem.medias.add(media);
            }
        }

        playableItem.subtitles = item.subtitles;
        // A new Distributor is assembled from the catalog item's separate id and name fields.
        Distributor distributor = new Distributor();
        distributor.id = item.distributorId;
        distributor.title = item.distributor;
        playableItem.distributor = distributor;
        playableItem.commercializationType = item.getCommercializationType();
        playableItem.transparentProviderType = TransparentProviderType.fromInt((int) item.transparentProvider);
        // Without images, all three image URLs stay null.
        if (item.images != null) {
            playableItem.coverImageUrl = item.images.coverImageUrl;
            if (playableItem.coverImageUrl == null || playableItem.coverImageUrl.isEmpty())
                playableItem.coverImageUrl = item.images.portraitCoverImageUrl;
            playableItem.landscapeCoverImageUrl = item.images.landscapeCoverImageUrl;
            if (playableItem.landscapeCoverImageUrl == null || playableItem.landscapeCoverImageUrl.isEmpty())
                playableItem.landscapeCoverImageUrl = item.images.videoFrameUrl;
            playableItem.editorialImageUrl = item.images.bannerImageUrl;
        }
        playableItem.licenseEnd = item.availableUntil;

        // With no matching right, userQuality, sourceProductType, sourceProductId and
        // expirationDate stay 0. userQuality then bounds movie medias in getMediasForType.
        UserRight foundUserRight = UserRightResolver.findVodUserRight(item, userRights);
        if (foundUserRight != null) {
            playableItem.userQuality = foundUserRight.quality;
            // Converts the right's numeric catalog item type to a CatalogItemType, then to a
            // ProductType, and stores that type's numeric value.
            playableItem.sourceProductType = ProductType.fromCatalogItemType(CatalogItemType.fromInt(foundUserRight.catalogItemType)).value();
            playableItem.sourceProductId = foundUserRight.catalogItemId;
            playableItem.expirationDate = foundUserRight.endDate;
        }

        playableItem.defaultLanguageOrders = item.getDefaultLanguageOrderList();
        playableItem.duration = item.duration;
        playableItem.providerId = item.getProviderId();

        // Normalization runs after the split, so only the non-trailer medias get isoCode filled
        // here; trailers keep their languages as they came.
        playableItem.medias = VodPlayableItem.normalizeMediaLanguages(playableItem.medias);
        playableItem.subtitles = VodPlayableItem.normalizeSubtitleLanguages(playableItem.subtitles);

        playableItem.closingCreditsStartTime = item.closingCreditsStartTime;
        playableItem.deviceTypes = item.deviceTypes;

        return playableItem;
    }

    /**
     * @param item         the generic catalog item
     * @param userRightSet contains user product rights for the given item
     * @return the playable item built from the given catalog item
     */
    public static VodPlayableItem fromGenericCatalogItem(QuadezoGenericCatalogItem item, List<UserRight> userRightSet) {
        // Same steps as fromVodCatalogItem, but it accepts a null medias list, resolves the right
        // through findUserRight, and leaves closingCreditsStartTime at its default of -1.
        VodPlayableItem playableItem = new VodPlayableItem();
        playableItem.itemId = item.getId();
        playableItem.title = item.title;
        playableItem.ageRating = GvpSession.instance.findAgeRatingById(ListStringUtils.parseId(item.ageRatingPid));
        playableItem.description = item.description;
        playableItem.movieType = item.getMovieType();
        playableItem.itemType = toItemType(playableItem.movieType);
        playableItem.aftdQualities = item.aftdQualities;
        playableItem.medias = new ArrayList<Media>();
        playableItem.trailers = new ArrayList<Media>();
        if (item.medias != null) {
            for (Media media : item.medias) {
                if (media.type == MediaType.TRAILER.value()) {
                    playableItem.trailers.add(media);
                } else {
                    playableItem.medias.add(media);
                }
            }
        }
        playableItem.subtitles = item.subtitles;
        Distributor distributor = new Distributor();
        distributor.id = item.distributorId;
        distributor.title = item.distributor;
        playableItem.distributor = distributor;
        playableItem.commercializationType = item.getCommercializationType();
        playableItem.transparentProviderType = TransparentProviderType.fromInt((int) item.transparentProvider);
        if (item.images != null) {
            playableItem.coverImageUrl = item.images.coverImageUrl;
            if (playableItem.coverImageUrl == null || playableItem.coverImageUrl.isEmpty())
                playableItem.coverImageUrl = item.images.portraitCoverImageUrl;
            playableItem.landscapeCoverImageUrl = item.images.landscapeCoverImageUrl;
            if (playableItem.landscapeCoverImageUrl == null || playableItem.landscapeCoverImageUrl.isEmpty())
                playableItem.landscapeCoverImageUrl = item.images.videoFrameUrl;
            playableItem.editorialImageUrl = item.images.bannerImageUrl;
        }
        playableItem.licenseEnd = item.availableUntil;

        UserRight foundUserRight = UserRightResolver.findUserRight(item, userRightSet);
        if (foundUserRight != null) {
            playableItem.userQuality = foundUserRight.quality;
            playableItem.sourceProductType = ProductType.fromCatalogItemType(CatalogItemType.fromInt(foundUserRight.catalogItemType)).value();
            playableItem.sourceProductId = foundUserRight.catalogItemId;
            playableItem.expirationDate = foundUserRight.endDate;
        }

        playableItem.defaultLanguageOrders = item.getDefaultLanguageOrderList();
        playableItem.duration = item.duration;
        playableItem.providerId = item.getProviderId();

        playableItem.medias = VodPlayableItem.normalizeMediaLanguages(playableItem.medias);
        playableItem.subtitles = VodPlayableItem.normalizeSubtitleLanguages(playableItem.subtitles);

        playableItem.deviceTypes = item.deviceTypes;

        return playableItem;
    }

    /**
     * Builds a season with no user right lookup. Subtitles and cover are null, and licenseEnd,
     * userQuality, sourceProductType, sourceProductId, expirationDate and duration are all -1.
     * season.medias is iterated directly and must be non-null.
     */
    public static VodPlayableItem fromSeason(QuadezoSeason season) {
        VodPlayableItem playableItem = new VodPlayableItem();
        playableItem.itemId = season.getId();
        playableItem.seriesId = season.seriesId;
        playableItem.seasonNumber = season.seasonNumber;
        playableItem.episodeNumber = -1;
        playableItem.title = season.title;
        playableItem.ageRating = GvpSession.instance.findAgeRatingById(ListStringUtils.parseId(season.ageRatingPid));
        playableItem.description = season.shortDescription;
        playableItem.movieType = MovieType.SEASON;
        playableItem.itemType = toItemType(playableItem.movieType);
        playableItem.aftdQualities = season.aftdQualities;
        playableItem.medias = new ArrayList<Media>();
        playableItem.trailers = new ArrayList<Media>();

        for (Media media : season.medias) {
            if (media.type == MediaType.TRAILER.value()) {
                playableItem.trailers.add(media);
            } else {
                playableItem.medias.add(media);
            }
        }

        playableItem.subtitles = null;
        Distributor distributor = new Distributor();
        distributor.id = season.distributorId;
        distributor.title = season.distributor;
        playableItem.distributor = distributor;
        playableItem.commercializationType = season.getCommercializationType();
        playableItem.transparentProviderType = TransparentProviderType.fromInt((int) season.transparentProvider);
        playableItem.coverImageUrl = null;
        playableItem.licenseEnd = -1;
        playableItem.userQuality = -1;
        playableItem.sourceProductType = -1;
        playableItem.sourceProductId = -1;
        playableItem.expirationDate = -1;
        playableItem.duration = -1;
        playableItem.providerId = season.getProviderId();

        playableItem.closingCreditsStartTime = season.closingCreditsStartTime;
        playableItem.deviceTypes = season.deviceTypes;

        return playableItem;
    }

    /**
     * synchronized on the VodPlayableItem class, so concurrent fromEpisode calls, including those
     * made through fromPlayable, run one at a time; the other factories take no lock. Null entries
     * in episode.medias are skipped, but the list itself must be non-null.
     */
    public static synchronized VodPlayableItem fromEpisode(QuadezoEpisode episode, List<UserRight> userRightSet) {
        VodPlayableItem playableItem = new VodPlayableItem();
        playableItem.itemId = episode.getId();
        playableItem.seriesId = episode.seriesId;
        playableItem.seasonNumber = episode.seasonNumber;
        playableItem.episodeNumber = episode.episodeNumber;
        // Among the factories, only this one fills seriesTitle.
        playableItem.seriesTitle = episode.seriesName;
        playableItem.title = episode.title;
        playableItem.ageRating = GvpSession.instance.findAgeRatingById(ListStringUtils.parseId(episode.ageRatingPid));
        playableItem.description = episode.description;
        playableItem.movieType = MovieType.EPISODE;
        playableItem.itemType = toItemType(playableItem.movieType);
        playableItem.aftdQualities = episode.aftdQualities;
        playableItem.medias = new ArrayList<Media>();
        playableItem.trailers = new ArrayList<Media>();
        for (Media media : episode.medias) {
            if (media != null) {
                if (media.type == MediaType.TRAILER.value()) {
                    playableItem.trailers.add(media);
                } else {
                    playableItem.medias.add(media);
                }
            }
        }
        playableItem.subtitles = episode.subtitles;
        Distributor distributor = new Distributor();
        distributor.id = episode.distributorId;
        distributor.title = episode.distributor;
        playableItem.distributor = distributor;
        playableItem.commercializationType = episode.getCommercializationType();
        playableItem.transparentProviderType = TransparentProviderType.fromInt((int) episode.transparentProvider);
        if (episode.images != null) {
            playableItem.coverImageUrl = episode.images.coverImageUrl;
            if (playableItem.coverImageUrl == null || playableItem.coverImageUrl.isEmpty())
                playableItem.coverImageUrl = episode.images.portraitCoverImageUrl;
            playableItem.landscapeCoverImageUrl = episode.images.landscapeCoverImageUrl;
            if (playableItem.landscapeCoverImageUrl == null || playableItem.landscapeCoverImageUrl.isEmpty())
                playableItem.landscapeCoverImageUrl = episode.images.videoFrameUrl;
            playableItem.editorialImageUrl = episode.images.bannerImageUrl;
        }
        playableItem.licenseEnd = episode.availableUntil;

        // Uses the episode-specific right lookup; with no match the entitlement fields stay 0.
        UserRight foundUserRight = UserRightResolver.findEpisodeUserRight(episode, userRightSet);
        if (foundUserRight != null) {
            playableItem.userQuality = foundUserRight.quality;
            playableItem.sourceProductType = ProductType.fromCatalogItemType(CatalogItemType.fromInt(foundUserRight.catalogItemType)).value();
            playableItem.sourceProductId = foundUserRight.catalogItemId;
            playableItem.expirationDate = foundUserRight.endDate;
        }

        playableItem.defaultLanguageOrders = episode.getDefaultLanguageOrderList();
        playableItem.duration = episode.duration;
        playableItem.providerId = episode.getProviderId();

        playableItem.medias = VodPlayableItem.normalizeMediaLanguages(playableItem.medias);
        playableItem.subtitles = VodPlayableItem.normalizeSubtitleLanguages(playableItem.subtitles);

        playableItem.closingCreditsStartTime = episode.closingCreditsStartTime;
        playableItem.deviceTypes = episode.deviceTypes;

        return playableItem;
    }

    /**
     * Builds from the wrapped episode with the given rights, then attaches the wrapped download
     * info so that isDownloaded reflects it.
     */
    public static VodPlayableItem fromPlayable(EpisodeItem playable, List<UserRight> userRights) {
        VodPlayableItem vodPlayableItem = fromEpisode(playable.getEpisode(), userRights);
        vodPlayableItem.setDownloadInfo(playable.getDownloadItem());
        return vodPlayableItem;
    }

    /**
     * Sets the media url of the first media with the given id.
     */
    public void setMediaUrlForId(MediaUrl mediaUrl, long mediaId) {
        // Only the non-trailer medias are searched; a null list or no matching id changes nothing.
        if (medias != null) {
            for (Media media : medias) {
                if (media.getId() == mediaId) {
                    media.mediaUrl = mediaUrl;
                    break;
                }
            }
        }
    }

    /**
     * Scans the filtered medias from getMediasForType in order, so the URL-less media with the
     * largest quality value is found first. Returns -1 when every candidate already has a URL or
     * there are none.
     */
    public long findMediaIdWithoutUrl(MediaType type) {
        var playableMedias = getMediasForType(type);
        for (int i = 0; i < playableMedias.size(); i++) {
            if (playableMedias.get(i).getUrl() == null)
                return playableMedias.get(i).getId();
        }

        return -1;
    }

    public List<Media> getMediasForType(MediaType type) {
        // Movie medias are bounded by the entitled userQuality, and every other type by the FULLHD
        // value. getMediasAtLeastQuality then raises the bound to aftdQualities when that is
        // larger.
        int quality = type == MediaType.MOVIE ? userQuality : QualityType.FULLHD.getValue();
        return getMediasAtLeastQuality(type, quality);
    }

    /**
     * Reads the streaming type of the first filtered media, the one with the largest quality
     * value; UNKNOWN when nothing qualifies.
     */
    public StreamingType getStreamingType2(MediaType type) {
        List<Media> medias = getMediasForType(type);
        if (medias == null || medias.isEmpty() || medias.get(0) == null)
            return StreamingType.UNKNOWN;
        else
            return medias.get(0).getStreamingType();
    }

    /**
     * EPI, SEA and SER count as episodic; MOV, REC, NONE and any other item type do not.
     */
    public boolean isEpisodic() {
        return switch (itemType) {
            case EPI, SEA, SER -> true;
            default -> false;
        };
    }

    /**
     * Returns the DASH medias of the given type. If there is none,
     * returns the Smooth Streaming medias instead.
     *
     * @param mediaType movie or trailer
     * @return the playable medias, never null
     */
    public final List<Media> getPlayableMedias(MediaType mediaType) {
        // Starts from the trailer or non-trailer list, drops network catch-up DASH medias when VSP
        // DASH is off, then keeps DASH Widevine and transparent catch-up medias in list order.
        // Smooth Streaming medias are gathered only while no DASH media has been seen. Example:
        // [SS a, DASH b, SS c] collects a as fallback, skips c, and returns [b].
        List<Media> allMedias = getMediasByType(mediaType);
        allMedias = filterNetworkCatchupMedias(allMedias);
        List<Media> medias = new ArrayList<>();
        List<Media> catchupMedias = new ArrayList<>();
        if (allMedias != null) {
            for (Media currentMedia : allMedias) {
                if (isDashWidevineMedia(currentMedia, mediaType) || isTransparentCatchupMedia(currentMedia, mediaType))
                    medias.add(currentMedia);
                if (isSmoothStreamingMedia(currentMedia, mediaType) && medias.size() == 0)
                    catchupMedias.add(currentMedia);
            }
            return medias.size() > 0 ? medias : catchupMedias;
        }
        return new ArrayList<>();
    }

    /**
     * TRAILER selects trailers and every other type selects the non-trailer medias; either list
     * can be null, such as the trailers of a recording.
     */
    public final List<Media> getMediasByType(MediaType mediaType) {
        return mediaType == MediaType.TRAILER ? trailers : medias;
    }

    /**
     * Returns a new list (the Media objects themselves are shared), empty when the input is null,
     * so callers never get null back.
     */
    public final List<Media> filterNetworkCatchupMedias(List<Media> medias) {
        List<Media> res = new ArrayList<>();
        if (medias != null) {
            // Medias are kept unchanged unless the item is network catch-up and VSP DASH is
            // off in the app config. In that case, DASHAVC medias and those with no streaming
            // type are dropped.
            if (GvpSession.instance.isVspDashEnabled()
                    || commercializationType != CommercializationType.NETWORK_CATCHUP) {
                res.addAll(medias);
            } else {
                for (Media media : medias) {
                    if (media.getStreamingType() != null &&
                            StreamingType.DASHAVC != media.getStreamingType()) {
                        res.add(media);
                    }
                }
            }
        }
        return res;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public long getLicenseEnd() {
        return licenseEnd;
    }

    /**
     * Ignores userQuality and uses the FULLHD value as the bound, still raised to aftdQualities
     * when that is larger.
     */
    public List<Media> getFullHdMedias(MediaType type) {
        return getMediasAtLeastQuality(type, QualityType.FULLHD.getValue());
    }

    /**
     * Walks the filtered movie medias from the end, so it returns the DTP media with the smallest
     * quality value; null when none is DTP.
     */
    public Media findDtpMovieMedia() {
        var medias = getMediasForType(MediaType.MOVIE);
        for (var i = medias.size() - 1; i >= 0; i--) {
            var currentMedia = medias.get(i);
            if (currentMedia.isDtp())
                return currentMedia;
        }

        return null;
    }

    public DownloadItemInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadItemInfo downloadItemInfo) {
        this.downloadInfo = downloadItemInfo;
    }

    /**
     * Lists the main fields for logging, with downloadInfo shown under the label
     * mDownloadItemInfo.
     */
    @Override
    public String toString() {
        return "VoDPlayableItem{" +
                "id=" + itemId +
                ", seriesId=" + seriesId +
                ", seasonNumber=" + seasonNumber +
                ", episodeNumber=" + episodeNumber +
                ", title='" + title + '\'' +
                ", seriesTitle='" + seriesTitle + '\'' +
                ", ageRating=" + ageRating +
                ", description='" + description + '\'' +
                ", duration=" + duration +
                ", movieType=" + movieType +
                ", aftdQualities=" + aftdQualities +
                ", medias=" + medias +
                ", trailers=" + trailers +
                ", subtitles=" + subtitles +
                ", distributor=" + distributor +
                ", commercializationType=" + commercializationType +
                ", transparentProviderType=" + transparentProviderType +
                ", sourceProductType=" + sourceProductType +
                ", sourceProductId=" + sourceProductId +
                ", userQuality=" + userQuality +
                ", coverImageUrl='" + coverImageUrl + '\'' +
                ", landscapeImageUrl='" + landscapeCoverImageUrl + '\'' +
                ", editorialImageUrl='" + editorialImageUrl + '\'' +
                ", expirationDate=" + expirationDate +
                ", licenseEnd=" + licenseEnd +
                ", mDownloadItemInfo=" + downloadInfo +
                '}';
    }

    /**
     * Builds a recording item that holds one synthetic movie media pointing at the given URL, with
     * no trailers, subtitles, images or user right. schedule.id must print as a decimal long, or
     * Long.valueOf throws NumberFormatException.
     */
    public static VodPlayableItem fromPvrRecording(PVRRecordingSchedule schedule, LiveChannel channel, String url, StreamType streamType) {
        VodPlayableItem playableItem = new VodPlayableItem();
        playableItem.itemId = Long.valueOf(schedule.id.toString());
        playableItem.seriesId = schedule.seriesId;
        playableItem.title = schedule.programName;
        playableItem.ageRating = GvpSession.instance.findAgeRatingByName(schedule.ageRating);
        playableItem.description = "";
        playableItem.movieType = MovieType.UNKNOWN;
        playableItem.itemType = ItemType.REC;
        playableItem.aftdQualities = QualityType.UNKNOWN.getValue();
        playableItem.userQuality = QualityType.UNKNOWN.getValue();

        List<Media> medias = new ArrayList<Media>();
        Media media = new Media();
        MediaUrl mediaUrl = new MediaUrl();
        mediaUrl.url = url;
        media.mediaUrl = mediaUrl;
        // A DASHAVC stream gets the DASH play type with DASH Widevine DRM, and any other stream
        // type gets Smooth Streaming with PlayReady. These pairs match isDashWidevineMedia or
        // isSmoothStreamingMedia, since commercializationType here is UNKNOWN, not transparent
        // catch-up.
        media.playType = streamType == StreamType.DASHAVC ? StreamingType.DASHAVC.getValue() : StreamingType.SS.getValue();
        media.drm = streamType == StreamType.DASHAVC ? DrmType.DASH_WIDEVINE.getValue() : DrmType.PLAYREADY.getValue();
        media.type = MediaType.MOVIE.value();
        media.quality = QualityType.UNKNOWN.getValue();
        medias.add(media);
        playableItem.medias = medias;
        // Null trailers are handled downstream: getMediasByType returns null and
        // filterNetworkCatchupMedias turns it into an empty list.
        playableItem.trailers = null;
        playableItem.subtitles = null;
        playableItem.distributor = new Distributor();
        // Without a channel, the distributor stays an empty object, not null.
        if (channel != null) {
            playableItem.distributor.id = channel.getId();
            playableItem.distributor.title = channel.name;

        }
        playableItem.commercializationType = CommercializationType.UNKNOWN;
        playableItem.transparentProviderType = TransparentProviderType.UNKNOWN;
        playableItem.sourceProductType = -1;
        playableItem.userQuality = -1;
        playableItem.sourceProductId = -1;
        playableItem.coverImageUrl = null;
        playableItem.landscapeCoverImageUrl = null;
        playableItem.editorialImageUrl = null;
        // Both expiration and license end use the recording's delete time.
        playableItem.expirationDate = schedule.deleteTime;
        playableItem.licenseEnd = schedule.deleteTime;
        playableItem.duration = (int) schedule.recordingDuration;
        playableItem.providerId = -1;
        playableItem.closingCreditsStartTime = -1;
        playableItem.scheduleId = schedule.scheduleId;

        return playableItem;
    }

    /**
     * A substring test on the whole text, without splitting it into entries; null or empty
     * deviceTypes means no device type is supported.
     */
    public boolean supportsDeviceType(String deviceType) {
        if (deviceTypes == null || deviceTypes.isEmpty())
            return false;
        return deviceTypes.contains(deviceType);
    }

    /**
     * Picks, for each quality from LD down to the bound, the first matching playable media.
     */
    public final List<Media> getMediasAtLeastQuality(MediaType type, int minQuality) {
        // The bound is the larger of aftdQualities and minQuality, and each quality value adds at
        // most one media. Example: a bound two below LD's value checks three values and returns at
        // most three medias, ordered from the largest value down. A bound above LD's value returns
        // an empty list.
        var playableMedias = getPlayableMedias(type);
        var filteredMedias = new ArrayList<Media>();
        var currentQuality = Math.max(aftdQualities, minQuality);

        for (var i = QualityType.LD.getValue(); i >= currentQuality; i--) {
            for (var currentMedia : playableMedias) {
                if (currentMedia.quality == i) {
                    filteredMedias.add(currentMedia);
                    break;
                }
            }
        }

        return filteredMedias;
    }

    public int getClosingCreditsStartTime() {
        return closingCreditsStartTime;
    }

    /**
     * Delegates to VideoQualityUtils.indexOfBestQuality on the medias from getMediasForType, so
     * the result follows the same quality filtering.
     */
    public int countMediasOfType(MediaType mediaType) {
        return VideoQualityUtils.indexOfBestQuality(getMediasForType(mediaType));
    }

    /**
     * Delegates to VideoQualityUtils.indexOfQuality with the given quality over the medias from
     * getMediasForType.
     */
    public int countMedias(MediaType mediaType, QualityType minQuality) {
        return VideoQualityUtils.indexOfQuality(getMediasForType(mediaType), minQuality);
    }
}
