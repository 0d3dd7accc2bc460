/*
 * Static helpers that turn tracks, subtitles and media from the player, the cast configuration and
 * the VOD catalog into model objects and UI track lists. Subtitle lists use a synthetic off entry
 * with id -1 and code zxx. Language ordering reads a preference string in which commas separate
 * priorities and pipes separate equal-priority languages. getTracks chains duplicate removal, ISO
 * normalization and audio ordering. normalizeMediaUrls clears urls where required and sets
 * Widevine license servers. The range builders choose min, average and max values from
 * PlaybackConfig according to the streaming type.
 */
package app.player.source2;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import app.aura.api.GvpSession;
import e.g.a.b.cast.config.CastConfigurationItem;
import app.common.DeviceUtils;
import org.koin.java.KoinJavaComponent;
import app.drm.player.VideoPlayer2;
import app.model.Range;
import app.model.Track;
import app.model.type.DrmSystem;
import app.model.type.StreamProtocol;
import app.model.type.TrackType;
import app.model.vod.VodPlayableItem;
import app.playback.settings.PlaybackConfig;
import app.popup.menu.TrackPopover;

import com.melvero.mca.go.send2tv.player.Send2TVPlayerManager;
import com.melvero.mca.gvpclient.model.Language;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.MediaUrl;
import com.melvero.mca.gvpclient.model.Subtitle;
import com.melvero.mca.gvpclient.model.config.LanguageOrder;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.DrmType;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.StreamingType;
import com.melvero.mca.gvpclient.model.type.TransparentProviderType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentTrackUtils {

    /**
     * Maps each cast item to a UI track of the given type. The title comes from
     * DeviceUtils.toLanguageTitle applied to the item key, and the key itself is kept as the code.
     * A null list gives an empty result.
     */
    public static List<app.popup.track.Track> buildTrackList(List<CastConfigurationItem> trackList, TrackType type) {

        List<app.popup.track.Track> tracks = new ArrayList<>();
        if (trackList != null) {
            for (int i = 0; i < trackList.size(); i++) {
                CastConfigurationItem item = trackList.get(i);

                TrackPopover.TrackType uiTrackType;
                // Only AUDIO and SUBTITLE have UI types; any other type produces TYPE_UNKNOWN for
                // every item.
                switch (type) {
                    case AUDIO :
                        uiTrackType = TrackPopover.TrackType.TYPE_AUDIO;
                        break;
                    case SUBTITLE :
                        uiTrackType = TrackPopover.TrackType.TYPE_SUBTITLE;
                        break;
                    default :
                        uiTrackType = TrackPopover.TrackType.TYPE_UNKNOWN;
                }
                tracks.add(new app.popup.track.Track(uiTrackType, item.getId(), DeviceUtils.toLanguageTitle(item.getKey()), item.getKey()));
            }
        }
        return tracks;
    }

    /**
     * A null or empty list counts as having no urls. Otherwise the loop overwrites the flag on
     * each entry, so only the last entry decides: [url, null] gives true, and [null, url] gives
     * false.
     */
    public static boolean hasNoUrls(List<MediaUrl> urls) {
        boolean hasNoUrls = urls == null || urls.isEmpty();
        if (!hasNoUrls) {
            for (MediaUrl url : urls) {
                hasNoUrls = url.url == null ? true : false;
            }
        }
        return hasNoUrls;
    }

    /**
     * SS gives StreamProtocol.SS; DASHAVC and every other type fall through to DASH. A null type
     * throws when the switch runs.
     */
    public static StreamProtocol toDeliveryType(StreamingType streamingType) {
        switch (streamingType) {
            case SS:
                return StreamProtocol.SS;
            case DASHAVC:
            default:
                return StreamProtocol.DASH;
        }
    }

    /**
     * Keeps one track per language, choosing the one with the highest bitrate; on a tie the first
     * track seen stays. A winner that replaces an earlier track is appended at the end, so the
     * order follows when each winner arrived. A null list gives an empty result.
     */
    @VisibleForTesting
    public static List<Track> removeDuplicateTracks(List<Track> tracks) {
        Map<String, Track> map = new HashMap<>();
        List<Track> filteredTracks = new ArrayList<>();
        if (tracks != null) {
            for (Track track : tracks) {
                if (!map.containsKey(track.language)) {
                    filteredTracks.add(track);
                    map.put(track.language, track);
                }

                // For a language seen for the first time, this compares the track with itself and
                // changes nothing. For en at 100 followed by en at 300, the 100 track is removed
                // and the 300 track is appended.
                if(track.bitrate > map.get(track.language).bitrate) {
                    filteredTracks.remove(map.get(track.language));
                    filteredTracks.add(track);
                    map.put(track.language, track);
                }
            }
        }

        return filteredTracks;

    }

    /**
     * Builds UI subtitle tracks. An id of -1 becomes the off entry with code zxx; every other
     * subtitle keeps its id and ISO code. A null list gives an empty result.
     */
    public static List<app.popup.track.Track> toSubtitleTrackList(List<Subtitle> subtitles) {

        List<app.popup.track.Track> tracks = new ArrayList<>();
        int length = subtitles != null ? subtitles.size() : 0;

        for (int i = 0; i < length; i++) {
            Subtitle subtitle = subtitles.get(i);
            if (subtitle.id == -1){
                tracks.add(new app.popup.track.Track(
                        TrackPopover.TrackType.TYPE_SUBTITLE,
                        -1,
                        DeviceUtils.toLanguageTitle("zxx"),
                        "zxx"));
            } else {
                String strInitialIsoCode = subtitle.language.title;
                // Cuts everything from the first " -" onward, so "English - SDH" becomes
                // "English". A title without that pattern is kept whole, and a null title throws.
                String strFinalIsoCode = strInitialIsoCode.replaceAll(" -.*", "");
                tracks.add(new app.popup.track.Track(
                        TrackPopover.TrackType.TYPE_SUBTITLE,
                        subtitle.id,
                        strFinalIsoCode,
                        subtitle.language.isoCode));
            }

        }

        return tracks;
    }

    /**
     * Converts cast items into model tracks that carry only the id, cast to int, and the key as
     * the language; every other field keeps its default.
     */
    public static List<Track> toTrackInfoList(List<CastConfigurationItem> itemList) {
        ArrayList<Track> list = new ArrayList();

        if (itemList != null) {

            for (int i = 0; i < itemList.size(); i++) {
                CastConfigurationItem item = itemList.get(i);
                app.model.Track track = new app.model.Track();
                track.id = (int) item.getId();
                track.language = item.getKey();
                list.add(track);
            }
        }

        return list;
    }

    /**
     * Each item becomes a Subtitle whose language id equals its id. The ISO code is the key passed
     * through DeviceUtils.toIsoCode, and the title is derived from that code. No off entry is
     * added here.
     */
    public static List<Subtitle> toSubtitleList(List<CastConfigurationItem> itemList) {
        List<Subtitle> subtitles = new ArrayList<>();

        if (itemList != null) {

            for (CastConfigurationItem item : itemList) {
                Subtitle subtitle = new Subtitle();
                subtitle.id = item.getId();

                subtitle.language = new Language();
                subtitle.language.isoCode = DeviceUtils.toIsoCode(item.getKey());
                subtitle.language.title = DeviceUtils.toLanguageTitle(subtitle.language.isoCode);
                subtitle.language.id = item.getId();
                subtitles.add(subtitle);
            }
        }
        String logMessage = "[getEmbeddedSubtitles] " + " " + subtitles;
        return subtitles;
    }


    /**
     * Only Widevine DASH medias that have a url object receive the configured DRM issuer url as
     * their license server. All other medias are left as they are, and the medias are changed in
     * place.
     */
    public static void applyLicenseServerUrl(List<Media> medias) {
        if (medias == null) return;

        for (Media media : medias) {
            if ((media.drm == DrmType.DASH_WIDEVINE.getValue()) && media.mediaUrl != null) {
                media.mediaUrl.licenseServerUrl = PlaybackConfig.getDrmIssuerUrl();
            }
        }
    }

    /**
     * The off subtitle, with id -1 and zxx, which is the sentinel the other methods look for.
     */
    public static Subtitle createEmptySubtitle() {
        return new Subtitle(-1, "", "zxx");
    }

    /**
     * Resolves the Send2TVPlayerManager from the Koin container.
     */
    public static Send2TVPlayerManager getSend2TvPlayerManager() {
        return KoinJavaComponent.get(Send2TVPlayerManager.class);
    }


    /**
     * Rewrites each track's language to its ISO code in place and returns the same list; a null
     * list throws.
     */
    @VisibleForTesting
    public static List<Track> normalizeTrackLanguages(List<Track> tracks) {
        for (Track track : tracks) {
            track.language = DeviceUtils.toIsoCode(track.language);
        }
        return tracks;
    }

    /**
     * Keeps only the tracks of the requested type and maps them to UI tracks, normalizing each
     * language to ISO before building its title. A null list gives an empty result.
     */
    public static List<app.popup.track.Track> buildTrackListByType(List<app.model.Track> trackList, TrackType type) {

        List<app.popup.track.Track> tracks = new ArrayList<>();
        int length = (trackList != null ? trackList.size() : 0);

        for (int i = 0; i < length; i++) {

            app.model.Track track = trackList.get(i);

            if (track.type == type) {
                TrackPopover.TrackType uiTrackType;
                switch (type) {
                    case AUDIO :
                        uiTrackType = TrackPopover.TrackType.TYPE_AUDIO;
                        break;
                    case SUBTITLE :
                        uiTrackType = TrackPopover.TrackType.TYPE_SUBTITLE;
                        break;
                    default :
                        uiTrackType = TrackPopover.TrackType.TYPE_UNKNOWN;
                }

                // An id of -1 is the off entry. It is always typed as a subtitle, whatever type
                // was requested, takes its title from the raw language, and is built without a
                // code.
                if (track.id == -1) {
                    tracks.add(new app.popup.track.Track(TrackPopover.TrackType.TYPE_SUBTITLE,
                            -1,
                            DeviceUtils.toLanguageTitle(track.language)));
                } else {
                    String isoCode = DeviceUtils.toIsoCode(track.language);
                    tracks.add(new app.popup.track.Track(uiTrackType,
                            track.id,
                            DeviceUtils.toLanguageTitle(isoCode),
                            isoCode));
                }
            }
        }

        return tracks;
    }


    /**
     * PLAYREADY maps to PlayReady; DASH_WIDEVINE and every other type map to Widevine.
     */
    public static DrmSystem toDrmScheme(DrmType drmType) {

        switch (drmType) {
            case PLAYREADY:
                return DrmSystem.PLAYREADY;
            case DASH_WIDEVINE:
            default:
                return DrmSystem.WIDEVINE;
        }
    }


    /**
     * Starts from the session's default quality and steps up one QualityType value at a time until
     * the media offers that quality. The search stops on UNKNOWN, and that value is then returned.
     * For example, a default of 1 with media offering only 3 tries 2, then 3, and returns 3.
     */
    public static QualityType selectQualityType(Context context, List<? extends Video> media) {

        QualityType selectedQuality = GvpSession.instance.getDefaultVideoQuality();

        // Checks whether the selected quality is available in the media;
        // if not, tries the next quality type until none is left
        while (!hasQuality(selectedQuality, media)) {
            selectedQuality = QualityType.Companion.fromInt(selectedQuality.getValue() + 1);
            if(selectedQuality == QualityType.UNKNOWN) break;

        }
        return selectedQuality;
    }

    /**
     * Scans in order and stops at the first video with the given quality; null or empty media
     * gives false.
     */
    public static boolean hasQuality(QualityType qualityType, List<? extends Video> media) {

        boolean hasQuality = false;
        if (media != null && media.size() != 0) {
            for (int i = 0; !hasQuality && i < media.size(); i++) {
                hasQuality = media.get(i).getQualityType() == qualityType;
            }
        }
        return hasQuality;
    }


    /**
     * When the controller is prepared, reads getAudioTracks and turns each track into a Subtitle
     * with an ISO code and a title. A null or unprepared controller gives an empty list, which
     * orderSubtitles returns unchanged.
     */
    public static List<Subtitle> getEmbeddedSubtitles(VideoPlayer2 mediaPlayerController, LanguageOrder languageOrder) {

        List<Subtitle> subtitles = new ArrayList<>();
        if (mediaPlayerController != null && mediaPlayerController.isPlayerPrepared()) {

            List<Track> mediaSubtitles = mediaPlayerController.getAudioTracks();

            if (mediaSubtitles != null) {
                for (Track mediaSubtitle : mediaSubtitles) {
                    Subtitle subtitle = new Subtitle();
                    subtitle.id = mediaSubtitle.id;

                    subtitle.language = new Language();
                    subtitle.language.isoCode = DeviceUtils.toIsoCode(mediaSubtitle.language);
                    subtitle.language.title = DeviceUtils.toLanguageTitle(subtitle.language.isoCode);
                    subtitle.language.id = mediaSubtitle.id;
                    subtitles.add(subtitle);
                }
            }
        }

        String logMessage = "[getEmbeddedSubtitles] from PlayerController" + subtitles;
        subtitles = orderSubtitles(subtitles, languageOrder);

        return subtitles;


    }


    /**
     * Returns the input untouched when it is null, empty or has no order. Without a subtitle
     * preference, returns a copy with an off entry prepended, unless an entry with id -1 already
     * exists. With a preference, matched subtitles follow the priorities and the rest keep their
     * order after them. An off entry is prepended if the order never placed one.
     */
    public static List<Subtitle> orderSubtitles(List<Subtitle> subtitlesList, LanguageOrder order) {
        String inMessage = "[orderSubtitlesByPreferedPriority] in " + subtitlesList;

        if (subtitlesList == null || subtitlesList.size() == 0 || order == null) return subtitlesList;

        String orderMessage = "[getEmbeddedSubtitles] ordered by " + order + " -> " + subtitlesList;

        String subtitleOrder = null;
        List<Subtitle> orderedSubtitles;
        if (order != null && order.subtitle != null && !order.subtitle.trim().isEmpty()) {
            subtitleOrder = order.subtitle;
            orderedSubtitles = new ArrayList<>(subtitlesList);
        } else {
            boolean offInTheList = false;
            orderedSubtitles = new ArrayList<>(subtitlesList);

            for (Subtitle subtitle : subtitlesList) {
                if (subtitle.id == -1) {
                    offInTheList = true;
                    break;
                }
            }
            if (!offInTheList) {
                orderedSubtitles.add(0, createEmptySubtitle());
            }
            return orderedSubtitles;
        }


        List<Subtitle> finalOrderedSubtitles = new ArrayList<>();

        String[] splitedOrder = subtitleOrder.split(",");


        Subtitle offSubtitle = createEmptySubtitle();

        Map<String, Subtitle> map = new HashMap<>();
        for (Subtitle subtitle: subtitlesList) {
            // Subtitles are keyed by language.code, so a subtitle without a code can't be placed
            // by the order. An existing off entry without a code is dropped from the remainder,
            // because the new offSubtitle stands in for it.
            if (subtitle.language != null && subtitle.language.code != null && !subtitle.language.code.isEmpty()) {
                map.put(subtitle.language.code, subtitle);
            } else if (subtitle.id == offSubtitle.id) orderedSubtitles.remove(subtitle);
        }

        for (String tmpOrder: splitedOrder) {
            // OFF is placed once, at its own priority. For example, "fre|eng,OFF" applied to eng
            // and ger gives eng, then off, then ger.
            if (tmpOrder.equalsIgnoreCase("OFF") && !finalOrderedSubtitles.contains(offSubtitle)) {
                finalOrderedSubtitles.add(offSubtitle);
                continue;
            }
            String[] tmpOrderSplit = tmpOrder.split("\\|");
            for(String code: tmpOrderSplit) {
                if (map.containsKey(code)) {
                    finalOrderedSubtitles.add(map.get(code));
                    orderedSubtitles.remove(map.get(code));
                }
            }
        }
        finalOrderedSubtitles.addAll(orderedSubtitles);

        if (!finalOrderedSubtitles.contains(offSubtitle)) finalOrderedSubtitles.add(0, offSubtitle);

        String outMessage = "[orderSubtitlesByPreferedPriority] out " + finalOrderedSubtitles;
        return finalOrderedSubtitles;

    }

    /**
     * True only for the exact code org; a null language throws.
     */
    public static boolean isOriginalLanguage(String language) {
        return language.equals("org");
    }


    /**
     * Uses the same comma and pipe scheme for the audio order, keyed by track language. For
     * example, "ger,fre" applied to ita, fre and ger gives ger, fre, ita. Matched tracks are
     * removed from the caller's list. A null list with a non-empty order gives an empty result.
     */
    @VisibleForTesting
    public static List<Track> orderTracksByLanguage(List<Track> tracks, LanguageOrder languageOrder) {
        String inMessage = "[orderTracksAccordingToProvidedLanguageOrder] in " + tracks;

        if (languageOrder == null || languageOrder.audio == null || languageOrder.audio.isEmpty()) {
            return tracks;
        }

        String languagesSorting = languageOrder.audio;

        List<Track> orderedTracks = new ArrayList<>();

        Map<String, Track> map = new HashMap<>();

        if (tracks != null) {

            for (Track track: tracks) {
                if (track.language != null && !track.language.isEmpty()) {
                    // A later track with the same language replaces the earlier one in the map.
                    // Only the last one is placed by priority, and the earlier one stays in the
                    // remainder.
                    map.put(track.language, track);
                }
            }


            // Split with , to get each priority line
            String[] splitedOrder = languagesSorting.split(",");

            for (String tmpOrder: splitedOrder) {

                // Split with | to get the equivalent languages for the same priority
                String[] tmpOrderSplit = tmpOrder.split("\\|");
                for(String code: tmpOrderSplit) {
                    if (map.containsKey(code)) {
                        orderedTracks.add(map.get(code));
                        tracks.remove(map.get(code));
                    }
                }
            }

            orderedTracks.addAll(tracks);
        }

        String outMessage = "[orderTracksAccordingToProvidedLanguageOrder] out " + orderedTracks;
        return orderedTracks;
    }

    /**
     * True only for the exact code qaa; a null language throws.
     */
    public static boolean isQaa(String language) {
        return language.equals("qaa");
    }


    /**
     * Sets the url of every media to null in place; trailers and license server urls are not
     * touched. A null item or a null medias list does nothing.
     */
    public static void clearMediaUrlsIfNeeded(VodPlayableItem vod) {
        if (vod != null && vod.medias != null) {
            // Items without a transparent provider only lose their urls when they are catchup items
            if (vod.transparentProviderType == TransparentProviderType.UNKNOWN &&
                    vod.commercializationType != CommercializationType.NETWORK_CATCHUP &&
                    vod.commercializationType != CommercializationType.TRANSPARENT_CATCHUP) {
                return;
            }
            for (Media media : vod.medias) {
                if (media.mediaUrl != null) {
                    media.mediaUrl.url = null;
                }
            }
        }
    }

    /**
     * Makes sure an off entry exists. If one with id -1 is found, the first such entry gets its
     * ISO code forced to zxx; otherwise a new one is appended at the end. A null list throws.
     */
    public static void ensureOffSubtitle(List<Subtitle> subtitles) {
        boolean offSubtitleFound = false;
        for (Subtitle subtitle : subtitles) {
            if (subtitle.id == -1) {
                offSubtitleFound = true;
                subtitle.language.isoCode = "zxx";
                break;
            }
        }
        if (!offSubtitleFound) {
            subtitles.add(createEmptySubtitle());
        }
    }

    /**
     * A null vod throws at vod.medias, even though clearMediaUrlsIfNeeded accepts null.
     */
    public static void normalizeMediaUrls(VodPlayableItem vod) {
        clearMediaUrlsIfNeeded(vod);

        applyLicenseServerUrl(vod.medias);

        applyLicenseServerUrl(vod.trailers);
    }

    /**
     * Removes duplicates on the raw language strings before normalization, so two raw values that
     * normalize to the same ISO code are not merged. It then normalizes and orders by the audio
     * preference. A null controller throws.
     */
    public static List<Track> getTracks(VideoPlayer2 mediaPlayerController, LanguageOrder languageOrder) {
        List<Track> tracks = removeDuplicateTracks(mediaPlayerController.getTracks());
        tracks = normalizeTrackLanguages(tracks);
        tracks = orderTracksByLanguage(tracks, languageOrder);
        return tracks;
    }

    /**
     * DASHAVC uses the secondary min, average and max values, SS uses the audio values, and any
     * other type gets a default Range. A null type throws.
     */
    public static Range createSecondaryPlayerConfig(StreamingType streamingType) {
        Range playerRange;
        switch (streamingType){
            case DASHAVC:
                playerRange = new Range(PlaybackConfig.getSecondaryMinValue(), PlaybackConfig.getSecondaryAverageValue(), PlaybackConfig.getSecondaryMaxValue());
                break;
            case SS:
                playerRange = new Range(PlaybackConfig.getAudioMinValue(), PlaybackConfig.getAudioAverageValue(), PlaybackConfig.getAudioMaxValue());
                break;
            default:
                playerRange = new Range();
        }
        return playerRange;
    }

    /**
     * Counterpart of the secondary builder, using the primary values for DASHAVC and the video
     * values for SS.
     */
    public static Range createPlayerConfig(StreamingType streamingType) {
        Range playerRange;
        switch (streamingType){
            case DASHAVC:
                playerRange = new Range(PlaybackConfig.getPrimaryMinValue(), PlaybackConfig.getPrimaryAverageValue(), PlaybackConfig.getPrimaryMaxValue());
                break;
            case SS:
                playerRange = new Range(PlaybackConfig.getVideoMinValue(), PlaybackConfig.getVideoAverageValue(), PlaybackConfig.getVideoMaxValue());
                break;
            default:
                playerRange = new Range();
        }
        return playerRange;
    }
}
