/*
 * Gathers static helpers that turn lists, arrays, maps and enums into comma-separated or query
 * strings, and parse such strings back into longs, ids and language pairs. It also holds a few app
 * checks: tablet screen size, server time in milliseconds, and filtering a product page down to
 * unexpired rentals. Most joins go through Commons Lang StringUtils. The query helpers share
 * toCaseInsensitiveMap, so keys come out sorted without regard to case. The class keeps no state
 * besides its log tag, and several helpers sort the list or array they are given in place.
 */
package app.gvp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.model.Product;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.config.LanguageOrder;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.AccessReasonType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.SortOrder;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;

import app.aura.profile.GvpConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public final class ListStringUtils {
    /**
     * Log tag for the reflection errors that enumsToCsv reports.
     */
    public static final String TAG = "g";

    /**
     * Sorting reorders the caller's list, and the natural ordering throws NullPointerException if
     * it has to compare a null element. With a prefix, null and "" elements are skipped and each
     * other element is prefixed: ["b","a"], "x", true gives "xa,xb". Without a prefix,
     * StringUtils.join keeps nulls as empty slots. A null list gives "".
     */
    public static <T extends Comparable<? super T>> String joinWithPrefix(List<T> list, String prefix, boolean sort) {
        String result = "";
        if (list != null) {
            if (sort) {
                Collections.sort(list);
            }
            if (prefix != null) {
                for (T str : list) {
                    if ((str != null) && !str.equals("")) {
                        if (!result.equals("")) {
                            result += ",";
                        }
                        result += prefix + str;
                    }
                }
            } else {
                result = StringUtils.join(list, ",");
            }
        }
        return result;
    }

    /**
     * The null prefix sends this down the StringUtils.join path, so null elements stay as empty
     * slots: ["a", null, "b"] gives "a,,b".
     */
    public static <T extends Comparable<? super T>> String joinSorted(List<T> list, boolean sort) {
        return joinWithPrefix(list, null, sort);
    }

    /**
     * @return a String object containing all the items joined with a comma.
     */
    public static <T extends Comparable<? super T>> String join(List<T> list) {
        // Passes sort false, so the caller's list is never reordered.
        return joinSorted(list, false);
    }

    public static String toCommaString(List<String> model) {
        // Relies on List.toString's "[a, b]" form, so items are separated by ", " with a space.
        // Every bracket is removed, including those inside items: ["x[1]"] gives "x1".
        return (model == null || model.isEmpty()) ? "" : model.toString().replace("[", "").replace("]", "");
    }

    public static String[] splitComma(String value) {
        // StringUtils.split treats adjacent commas as one and drops empty tokens ("1,,2" gives
        // ["1","2"]). Null input gives null.
        return StringUtils.split(value, ",");
    }

    public static String toQueryString(Map<String, String> params) {
        // The map must not be null, because buildQueryString calls isEmpty on it before anything
        // else.
        return buildQueryString(params, false);
    }

    public static SortedMap<String, String> toCaseInsensitiveMap(Map<String, String> params) {
        // Both keys are lowercased before comparing, so a null key throws NullPointerException.
        final Comparator<String> byCase = (s1, s2) -> s1.toLowerCase().compareTo(s2.toLowerCase());
        TreeMap<String, String> sorted = new TreeMap<>(byCase);
        // Keys that differ only in case collapse into one entry. The spelling of the first key put
        // is kept, and the value put last wins, so the result depends on the source map's
        // iteration order.
        sorted.putAll(params);
        return sorted;
    }

    public static List<Long> parseLongList(String longListStr) {
        // A null string makes splitComma return null, and the loop below then throws. Tokens are
        // not trimmed, so "1, 2" throws NumberFormatException on " 2".
        String[] strArray = splitComma(longListStr);
        List<Long> ret = new ArrayList<>();
        for (String str : strArray) {
            ret.add(Long.valueOf(str));
        }
        return ret;
    }

    public static String longListToString(List<Long> longList) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Null or empty input still gives "[]". Items are joined without spaces, unlike
        // List.toString: [1,2] gives "[1,2]".
        if (longList != null && longList.size() > 0) {
            for (int i = 0; i < longList.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(longList.get(i));
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static <T extends Comparable<? super T>> List<String> toStringList(List<T> objs, boolean sort) {
        return toPrefixedStringList(objs, sort, null);
    }

    public static <T extends Comparable<? super T>> List<String> toPrefixedStringList(List<T> objs, boolean sort, String prefix) {
        // String concatenation turns a null element into "null" after the prefix. With prefix
        // "id:", [3,1] and sort true gives ["id:1","id:3"]. A null list gives an empty list, not
        // null.
        List<String> result = new ArrayList<>();
        if (objs != null) {
            if (sort) {
                Collections.sort(objs);
            }
            if (prefix == null) {
                prefix = "";
            }
            for (T obj : objs) {
                result.add(prefix + obj);
            }
        }
        return result;
    }

    public static String joinArray(String[] items) {
        // Arrays.asList throws NullPointerException on a null array. Null elements are joined as
        // empty text.
        return StringUtils.join(Arrays.asList(items), ",");
    }

    /**
     * Joins the values with ",", as the Quadezo attributes list them; null gives "".
     */
    public static String listToString(List<?> values) {
        return values == null ? "" : StringUtils.join(values, ",");
    }

    /**
     * The list's text without its brackets: [a, b] gives "a, b"; null gives "".
     */
    public static String removeBrackets(List<?> values) {
        // strip removes every '[' or ']' at either end, not just one pair: a list holding "x[1]"
        // prints as "[x[1]]" and comes out as "x[1".
        return values == null ? "" : StringUtils.strip(values.toString(), "[]");
    }

    public static <T> String joinObjects(T[] items) {
        // Unlike the other joins here, null or empty input gives null rather than "".
        return (items != null && items.length > 0) ? StringUtils.join(items, ",") : null;
    }

    public static List<LanguageOrder> parseLanguageOrders(String orderStr) {
        List<LanguageOrder> orders = new ArrayList<>();
        if (orderStr != null && !orderStr.isEmpty()) {
            String[] rawOrders = orderStr.split(",");
            // Entries are split on commas and trimmed, and each entry splits on '|' into subtitle
            // then audio language: "es|en, en|es" gives (es,en) and (en,es). An entry with no text
            // after '|' throws ArrayIndexOutOfBoundsException at index 1.
            for (String rawOrder : rawOrders) {
                rawOrder = rawOrder.trim();
                String subtitleLanguage = rawOrder.split("\\|")[0];
                String audioLanguage = rawOrder.split("\\|")[1];
                orders.add(new LanguageOrder(subtitleLanguage, audioLanguage));
            }
        }
        return orders;
    }

    public static String encodeQuery(Map<String, String> params) {
        SortedMap<String, String> caseInsensitiveMap = toCaseInsensitiveMap(params);
        String queryString;
        try {
            // toQueryString has already encoded each value, and this call encodes the whole string
            // again. For {a:"x y"}, the query "a=x%20y" becomes "a%3Dx%2520y". The fallback branch
            // uses the platform default encoding.
            queryString = URLEncoder.encode(toQueryString(caseInsensitiveMap), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            queryString = URLEncoder.encode(toQueryString(caseInsensitiveMap));
        }
        return queryString;
    }

    public static String buildQueryString(Map<String, String> params, boolean excludeToken) {
        StringBuilder queryBuilder = new StringBuilder();
        // A null map throws here. Keys are written unencoded, in case-insensitive sorted order.
        if (!params.isEmpty()) {
            SortedMap<String, String> caseInsensitiveMap = ListStringUtils.toCaseInsensitiveMap(params);
            for (String key : caseInsensitiveMap.keySet()) {
                StringBuilder builderInner = new StringBuilder();
                try {
                    builderInner.append(key);
                    builderInner.append("=");
                    // When excludeToken is set, a key equal to "token" in any case still appears,
                    // but as "token=" with no value. A null value is written the same way.
                    String value = (!excludeToken || !"token".equalsIgnoreCase(key)) ? caseInsensitiveMap.get(key) : null;
                    if (value != null) {
                        // URLEncoder writes spaces as '+' and leaves '*' alone. A literal '+' is
                        // already %2B, so the replacements below change only those two cases.
                        // Example: {B:"x y", a:"1*"} gives "a=1%2A&B=x%20y".
                        String enc = URLEncoder.encode(value, "UTF-8");
                        if (enc.indexOf('+') != -1) {
                            enc = enc.replace("+", "%20");
                        }
                        if (enc.indexOf('*') != -1) {
                            enc = enc.replace("*", "%2A");
                        }
                        builderInner.append(enc);
                    }
                    // Add delimiter before second and subsequent invocations.
                    if (queryBuilder.length() > 1) {
                        queryBuilder.append("&");
                    }
                    queryBuilder.append(builderInner);
                } catch (UnsupportedEncodingException e) {
                    // Ignore exception.
                }
            }
        }
        return queryBuilder.toString();
    }

    public static boolean isTablet(Context context) {
        // The screen size bits are compared as numbers. Size large and anything above it, such as
        // xlarge, count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static long getServerTimeMillis() {
        // Multiplies in long arithmetic, so seconds become milliseconds without int overflow.
        return GvpConfiguration.getServerTimeSeconds() * 1000L;
    }

    public static ArrayList<SimpleItem> filterPurchasable(GVPPaginatedList<Product> iResponse) {
        // A null page or list gives null. Otherwise the result is a new list, which may be empty.
        if (iResponse == null || iResponse.list == null) {
            return null;
        }
        ArrayList<SimpleItem> purchasableItems = new ArrayList<>();
        for (Product item : iResponse.list) {
            // An item is kept when its movie is a rental whose source product type equals the
            // item's product type, and whose expiration is not before the server time in the same
            // units; an expiration equal to now still counts. A MOVIE product qualifies with a
            // MOVIE or EPISODE movie type, and a SEASON product with a SEASON type. Every branch
            // dereferences item.movie and its canWatch.
            if (ProductType.fromInt(item.productType) == ProductType.MOVIE &&
                    item.movie.getMovieType() == MovieType.MOVIE &&
                    AccessReasonType.fromInt(item.movie.canWatch.movieAccessReason) == AccessReasonType.RENTAL &&
                    ProductType.fromInt(item.movie.canWatch.sourceProductType) == ProductType.MOVIE &&
                    item.movie.canWatch.expirationDate - GvpConfiguration.getServerTimeSeconds() >= 0) {
                purchasableItems.add(item.movie);
                String message = "[onGvpRequestSuccess]: Added transactional product: " + item.movie.title;
            } else if (ProductType.fromInt(item.productType) == ProductType.SEASON &&
                    item.movie.getMovieType() == MovieType.SEASON &&
                    AccessReasonType.fromInt(item.movie.canWatch.movieAccessReason) == AccessReasonType.RENTAL &&
                    ProductType.fromInt(item.movie.canWatch.sourceProductType) == ProductType.SEASON &&
                    item.movie.canWatch.expirationDate - GvpConfiguration.getServerTimeSeconds() >= 0) {
                purchasableItems.add(item.movie);
                String message = "[onGvpRequestSuccess]: Added transactional product: " + item.movie.title;
            } else if (ProductType.fromInt(item.productType) == ProductType.MOVIE &&
                    item.movie.getMovieType() == MovieType.EPISODE &&
                    AccessReasonType.fromInt(item.movie.canWatch.movieAccessReason) == AccessReasonType.RENTAL &&
                    ProductType.fromInt(item.movie.canWatch.sourceProductType) == ProductType.MOVIE &&
                    item.movie.canWatch.expirationDate - GvpConfiguration.getServerTimeSeconds() >= 0) {
                purchasableItems.add(item.movie);
                String message = "[onGvpRequestSuccess]: Added transactional product: " + item.movie.title;
            }
        }
        return purchasableItems;
    }

    public static String enumsToCsv(Enum<?>[] enums) {
        if (enums != null && enums.length > 0) {
            StringBuilder csv = new StringBuilder();
            // getDeclaringClass gives the enum type even for constants that have their own body.
            // getDeclaredMethod finds a method named "value" declared directly on that type, and
            // it is called on every element.
            Class<?> enumClass = enums[0].getDeclaringClass();
            try {
                Method getValue = enumClass.getDeclaredMethod("value");
                for (Enum<?> n : enums) {
                    if (csv.length() > 0) {
                        csv.append(',');
                    }
                    // An element of another enum type makes invoke throw IllegalArgumentException.
                    // That is caught below, so the text built up to that point is returned. If
                    // value() returns 1 and 2, [A, B] gives "1,2".
                    Object value = getValue.invoke(n);
                    csv.append(value);
                }
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "[getEnumSeparatedByCommas] NoSuchMethodException -> " + Arrays.toString(enums));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "[getEnumSeparatedByCommas] IllegalArgumentException -> " + Arrays.toString(enums));
            } catch (IllegalAccessException e) {
                Log.e(TAG, "[getEnumSeparatedByCommas] IllegalAccessException -> " + Arrays.toString(enums));
            } catch (InvocationTargetException e) {
                Log.e(TAG, "[getEnumSeparatedByCommas] InvocationTargetException -> " + Arrays.toString(enums));
            }
            // The reflection failures caught above are logged and not rethrown, so a failed lookup
            // returns "" or a partial list. Null or empty input returns null.
            return csv.toString();
        } else {
            return null;
        }
    }

    public static List<Long> parseIds(final List<String> declaredIds) {
        List<Long> parsed = new ArrayList<>();
        // Null or empty input gives an empty list. Each null or empty id becomes -1 through
        // parseId.
        if (declaredIds != null && declaredIds.size() > 0) {
            for (String id : declaredIds) {
                parsed.add(parseId(id));
            }
        }
        return parsed;
    }

    public static long parseId(final String declaredId) {
        if (declaredId == null || declaredId.isEmpty()) {
            return -1;
        }
        // Every non-digit character becomes '0' rather than being removed: "A12" gives 12 and
        // "1-2" gives 102. A minus sign never survives, so -1 comes only from null or empty input.
        // Numbers too long for a long throw NumberFormatException.
        return Long.valueOf(declaredId.replaceAll("[^\\d]", "0"));
    }

    public static String toProductKey(long id, MovieType type) {
        // These checks run first, so movieTypeCode never receives null. Otherwise the key is the
        // type code followed by the decimal id: (42, SEASON) gives "SEA42".
        if (id == 0 || type == null || type == MovieType.UNKNOWN) {
            return null;
        } else {
            return movieTypeCode(type) + id;
        }
    }

    public static String toLchId(long id) {
        // An id of 0 gives null. Any other id is prefixed as it stands: 7 gives "LCH7".
        if (id == 0) {
            return null;
        } else {
            return "LCH" + id;
        }
    }

    @VisibleForTesting
    public static String normalizeSortKey(String quadezoKey, String aOrDSortorder) {
        // Keys listed in QuadezoConstants.TERM_KEYS keep the sort order's case. All other keys get
        // it lowercased, which throws if the order is null.
        if (QuadezoConstants.TERM_KEYS.contains(quadezoKey)) {
            return aOrDSortorder;
        } else {
            return aOrDSortorder.toLowerCase();
        }
    }

    public static void noOp(String modelId, String mediaUrl) {
        // currently does nothing
    }

    public static String joinSortedIgnoreCase(String[] ids) {
        List<String> asList = Arrays.asList(ids);
        // Arrays.asList is backed by the array, so this sorts the caller's array in place. The
        // sort is stable and case-insensitive: ["b","A","a"] gives "A,a,b".
        Collections.sort(asList, String.CASE_INSENSITIVE_ORDER);
        return StringUtils.join(asList, ",");
    }

    public static String joinSortedIgnoreCaseWith(String[] ids, String separator) {
        List<String> asList = Arrays.asList(ids);
        Collections.sort(asList, String.CASE_INSENSITIVE_ORDER);
        // Sorts the caller's array in place like joinSortedIgnoreCase. StringUtils.join treats a
        // null separator as "".
        return StringUtils.join(asList, separator);
    }

    public static String joinInts(int[] ids) {
        // An empty array gives "" and [1,2] gives "1,2". A null array throws in the loop.
        ArrayList<String> sIds = new ArrayList<>();
        for (int id : ids) {
            sIds.add(String.valueOf(id));
        }
        return StringUtils.join(sIds, ",");
    }

    public static String joinLongs(long[] ids) {
        // Same as joinInts for longs: [5,6] gives "5,6", and an empty array gives "".
        ArrayList<String> sIds = new ArrayList<>();
        for (long id : ids) {
            sIds.add(String.valueOf(id));
        }
        return StringUtils.join(sIds, ",");
    }

    public static String sortKey(QuadezoSortType key, SortOrder order) {
        // The key's value is followed by ":A" for ASCENDING and ":D" for any other order. Either
        // part may be missing: only an order gives ":D", and both null gives "".
        String param = "";
        if (key != null) {
            param += key.value();
        }
        if (order != null) {
            param += ":" + (order.equals(SortOrder.ASCENDING) ? "A" : "D");
        }
        return param;
    }

    public static String movieTypeCode(MovieType movieType) {
        // A null type throws NullPointerException at the switch. UNKNOWN and any other unlisted
        // type fall through to "MOV".
        switch (movieType) {
            case EPISODE:
                return "EPI";
            case SEASON:
                return "SEA";
            case SERIES:
                return "SER";
            case MOVIE:
            default:
                return "MOV";
        }
    }

}
