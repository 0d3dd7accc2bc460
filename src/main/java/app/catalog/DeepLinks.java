package app.catalog;

import android.net.Uri;
import android.text.TextUtils;

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.type.MovieType;

import app.config.env.AppPreferences;
import app.util.StringFormatter;

import java.util.Map;

/**
 * Parses catalog deep-link path segments into ids and builds detail links. Ids that cannot be read
 * come back as NO_ID, never as null.
 */
public class DeepLinks {

    /** Value returned when an id cannot be extracted from a uri **/
    public static final Long NO_ID = -1L;

    /**
     * Class TAG used to log messages
     **/
    public static final String TAG = DeepLinks.class.getSimpleName();

    /**
     * Parses the id placed after the last "-" of a segment, or the whole segment if it has none
     *
     * @return the parsed id, or NO_ID if the segment is empty or not numeric
     */
    public static Long parseId(String channelSegment) {

        // if the segment is invalid, return an incorrect Id
        if (TextUtils.isEmpty(channelSegment)) {
            return NO_ID;
        }

        // return the position of the latest occurrence of a "-" in the segment
        int lastCharIndex = channelSegment.lastIndexOf("-");

        // Does the segment have a "-"?
        long lastIndex = lastCharIndex;
        Long id;
        try {
            // if the segment does not have a "-" return the complete segment parsed to a long value
            if (lastIndex == NO_ID) {
                id = Long.parseLong(channelSegment);
            }
            // return the information obtained after the "-" parsed to long
            else {
                // Only the text after the last "-" is read, so "news-24-7" gives 7 and "-5" gives
                // 5. A trailing "-" leaves an empty string, which fails to parse and yields NO_ID.
                id = Long.parseLong(channelSegment.substring(lastCharIndex + 1));
            }
        } catch (NumberFormatException ex) {
            ex.getMessage();
            return NO_ID;
        }
        return id;
    }

    /**
     * Segment 1 holds the channel id, and the URI needs at least two segments. A sub-channel is
     * read from segment 3 only when there are exactly four segments. Segment 2 is never read.
     */
    public static ChannelUri parseItemUri(Uri uri) {
        Long channelId = parseId(uri.getPathSegments().get(1));
        int indexSubChannelSelected = parseIndex(uri);

        Long subChannelId = null;
        if (hasFourSegments(uri)) {
            subChannelId = parseId(uri.getPathSegments().get(3));
        }
        return new ChannelUri(channelId, subChannelId, indexSubChannelSelected);
    }

    /**
     * Only exactly three segments give a filled DetailUri, and any other count gives an empty one.
     * Unboxing at the next line cannot fail because parseId never returns null.
     */
    public static DetailUri parseEpisodeUri(Uri uri) {
        if (isThreeSegmentUri(uri)) {
            long entityId = parseId(uri.getPathSegments().get(2));
            return new DetailUri(uri.getPathSegments().get(0), uri.getPathSegments().get(1), entityId);
        }
        return new DetailUri();
    }

    /**
     * @return the "index" query parameter, or 0 if it is missing or not numeric
     */
    public static int parseIndex(Uri uri) {
        int parsedIndexClicked;
        String indexClickedStr = uri.getQueryParameter("index");
        // A missing or non-numeric index reads as 0, the same as an explicit index of 0. Negative
        // numbers pass through.
        if (indexClickedStr == null || indexClickedStr.isEmpty()) {
            parsedIndexClicked = 0;
        } else {
            try {
                parsedIndexClicked = Integer.parseInt(indexClickedStr);
            } catch (NumberFormatException ex) {
                ex.getMessage();
                parsedIndexClicked = 0;
            }
        }
        return parsedIndexClicked;

    }

    public static Boolean hasThreeSegments(Uri uri) {
        return uri.getPathSegments().size() == 3;
    }

    public static Boolean hasTwoSegments(Uri uri) {
        return uri.getPathSegments().size() == 2;
    }

    public static boolean isThreeSegmentUri(Uri uri) {
        return uri.getPathSegments().size() == 3;
    }

    public static Boolean hasOneSegment(Uri uri) {
        return uri.getPathSegments().size() == 1;
    }

    public static Boolean hasFourSegments(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    /** A CHANNELS link with no channel segment opens the root catch-up entry. */
    public static boolean isRootCatchUpUri(Uri uri) {
        return hasOneSegment(uri);
    }

    /** A CHANNELS link that also names a sub-channel (segment 3). */
    public static boolean isThematicSubChannelUri(Uri uri) {
        return hasFourSegments(uri);
    }

    /** A CATALOG link that names only the VoD type opens that channel's home. */
    public static boolean isChannelHomeUri(Uri uri) {
        return hasTwoSegments(uri);
    }

    /** A CATALOG link that also names the VoD (segment 2) opens that catch-up channel's detail. */
    public static boolean isCatchUpChannelDetailUri(Uri uri) {
        return hasThreeSegments(uri);
    }

    public static String buildDetailsUrl(VoDItem vodItem) {
        if (vodItem == null) {
            return null;
        }
        String deepLinkDetails = null;
        // The title is lowercased, with spaces turned into "-", and the id is appended after a
        // final "-". Title "The Big Day" with id 42 gives ".../details/movie/the-big-day-42",
        // whose last segment parseId reads back as 42. Any type other than MOVIE gives "serie".
        deepLinkDetails = StringFormatter.format("http://www.tvportal.example/details/%1$s/%2$s-%3$s", vodItem.getMovieType() == MovieType.MOVIE ? "movie" : "serie", vodItem.getTitle().toLowerCase().replace(" ", "-"), String.valueOf(vodItem.getId()));
        return deepLinkDetails;
    }

    public static String buildBffDetailsUrl(BFFVoDItem bffVodItem) {
        if (bffVodItem == null) {
            return null;
        }
        String deepLinkDetails = null;
        deepLinkDetails = StringFormatter.format(
                "http://www.tvportal.example/details/%1$s/%2$s-%3$s",
                MovieType.fromPid(bffVodItem.getPid()) == MovieType.MOVIE ? "movie" : "serie",
                bffVodItem.getTitle().toLowerCase().replace(" ", "-"),
                String.valueOf(bffVodItem.getId())
        );
        return deepLinkDetails;
    }

    /**
     * Segment 1 holds the VoD type id. The VoD id comes from segment 2 only when there are exactly
     * three segments, and otherwise it stays null.
     */
    public static CatalogUri parseVodUri(Uri uri) {
        Long vodTypeId = parseId(uri.getPathSegments().get(1));
        int indexVodSelected = parseIndex(uri);
        Long vodId = null;
        if (hasThreeSegments(uri)) {
            vodId = parseId(uri.getPathSegments().get(2));
        }
        return new CatalogUri(vodTypeId, vodId, indexVodSelected);
    }

    /**
     * check if it is the first time the app is opened and persists deepLink uri
     *
     * @param conversionData data holding the deepLink uri under "af_dp"
     */
    public static void saveDeferredDeepLink(Map<String, Object> conversionData) {
        // The link is stored only on first launch and only when "af_dp" is present. The
        // first-launch mark is cleared only then, so a first launch without "af_dp" stays first. A
        // non-String value makes the cast throw.
        if(AppPreferences.isFirstLaunch() && conversionData.get("af_dp") != null){
            AppPreferences.setDeepLinkingUri((String) conversionData.get("af_dp"));
            AppPreferences.markNotFirstLaunch();
        }
    }
}
