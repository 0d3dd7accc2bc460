package app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.SerieItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.tid.enjoy.BuildConfig;
import com.tid.enjoy.R;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.aura.profile.GvpConfiguration;
import app.util.LanguageCodes;

/**
 * Screen, date, language and link helpers shared by the screens. Times named "seconds" are epoch
 * seconds as the backend sends them; the others are milliseconds.
 */
public final class DeviceUtils {

    /** A web address (the framework's WEB_URL pattern); the names below are the same pattern. */
    public static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;
    public static final Pattern URL_PATTERN = WEB_URL_PATTERN;
    public static final Pattern REGEX_URL = WEB_URL_PATTERN;
    public static final Pattern NULL_STRING = WEB_URL_PATTERN;
    public static final Pattern urlPattern = WEB_URL_PATTERN;

    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private DeviceUtils() {
    }

    // ---- screen

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int smallestScreenWidth(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int largestScreenWidth(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    /** The side of the square images are asked for: the smaller screen side. */
    public static int getScreenSize(Context context) {
        return smallestScreenWidth(context);
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static DisplayMetrics getDeviceInfo(Context context) {
        return metrics(context);
    }

    /** Reads the display's current size again, after a rotation or a window change. */
    public static void refreshDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics(context));
        }
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    public static boolean isTabletDevice(Context context) {
        return isTablet(context);
    }

    public static boolean isTabletLayout(Context context) {
        return isTablet(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return !isLandscape(context);
    }

    /** Tablets turn freely; phones keep the orientation that the screen asks for. */
    public static boolean shouldUseFullSensor(Activity activity) {
        return isTablet(activity);
    }

    /** Tag popups open on tablets, where there is room beside the list. */
    public static boolean isPopupEnabled(Context context) {
        return isTablet(context);
    }

    /** Tablets lay the detail buttons out in a wrapping row. */
    public static boolean usesFlexbox(Context context) {
        return isTablet(context);
    }

    public static boolean hasNavigationBar(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static boolean hasVolumeControl(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && !audioManager.isVolumeFixed();
    }

    /** Columns of covers in a row: phones show 2 (3 lying), tablets 4 (5 lying). */
    private static int columns(Context context) {
        return (isTablet(context) ? 4 : 2) + (isLandscape(context) ? 1 : 0);
    }

    public static int calculateCoverWidth(int screenWidth, Context context) {
        return screenWidth / columns(context);
    }

    public static int calculateItemWidth(DisplayMetrics metrics, Context context) {
        return calculateCoverWidth(metrics.widthPixels, context);
    }

    /** Fallback quality on mobile data is the first (lowest); on wifi there is none (-1). */
    public static int getQualityIndexFor(boolean mobile) {
        return mobile ? 0 : -1;
    }

    public static int getDialogIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    // ---- views

    /** Takes a view out of its parent so that it can be added again elsewhere. */
    public static void recycleView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Drops the images a removed view holds, through all its children. */
    public static void releaseView(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }

    public static Bitmap tintBitmap(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // ---- links

    public static boolean isValidUrl(String url) {
        return isNotEmpty(url) && WEB_URL_PATTERN.matcher(url).matches();
    }

    public static Intent createUrlIntent(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the address in the browser; an address that nothing can open is ignored. */
    public static void openUrl(String url, Context context) {
        if (context == null || isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(createUrlIntent(url, context));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void openLink(String url, Context context) {
        openUrl(url, context);
    }

    public static void launchUrl(String url, Context context) {
        openUrl(url, context);
    }

    // ---- strings and lists

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Empty, or the word "null" that some backend fields carry. */
    public static boolean isNullString(String text) {
        return isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static String formatGenre(String genre) {
        return isEmpty(genre) ? "" : genre.substring(0, 1).toUpperCase(Locale.getDefault()) + genre.substring(1);
    }

    public static String formatTwoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public static boolean isListOf(Object value, Class<?> type) {
        if (!(value instanceof List) || ((List<?>) value).isEmpty()) {
            return false;
        }
        for (Object item : (List<?>) value) {
            if (!type.isInstance(item)) {
                return false;
            }
        }
        return true;
    }

    public static boolean listsEqual(List<?> first, List<?> second) {
        return Objects.equals(first, second);
    }

    public static boolean areListsEqual(List<?> first, List<?> second) {
        return listsEqual(first, second);
    }

    public static boolean isSameChannelList(List<Long> first, List<Long> second) {
        return listsEqual(first, second);
    }

    public static <T> List<T> limit(List<T> items, int max) {
        return items == null || items.size() <= max ? items : new ArrayList<>(items.subList(0, max));
    }

    // ---- schedules and catalogue items

    /** The schedules that have not ended at the given server time (seconds). */
    public static List<LiveSchedule> filterByTime(List<LiveSchedule> schedules, long nowSeconds) {
        if (schedules == null) {
            return null;
        }
        List<LiveSchedule> result = new ArrayList<>();
        for (LiveSchedule schedule : schedules) {
            if (schedule.endTime > nowSeconds) {
                result.add(schedule);
            }
        }
        return result;
    }

    /** The programmes on air at server time, at most max of them. */
    public static List<LiveSchedule> getNowPrograms(List<LiveSchedule> schedules, int max) {
        long now = GvpConfiguration.getServerTimeSeconds();
        List<LiveSchedule> result = new ArrayList<>();
        for (LiveSchedule schedule : schedules) {
            if (result.size() >= max) {
                break;
            }
            if (schedule.startTime <= now && now < schedule.endTime) {
                result.add(schedule);
            }
        }
        return result;
    }

    /** The catalogue items still available at the given server time (seconds): no end, or a later one. */
    public static List<QuadezoGenericCatalogItem> filterItems(Context context, List<QuadezoGenericCatalogItem> items, long nowSeconds) {
        if (items == null) {
            return null;
        }
        List<QuadezoGenericCatalogItem> result = new ArrayList<>();
        for (QuadezoGenericCatalogItem item : items) {
            if (item.end <= 0L || item.end > nowSeconds) {
                result.add(item);
            }
        }
        return result;
    }

    public static List<QuadezoGenericCatalogItem> filterItems(Context context, List<QuadezoGenericCatalogItem> items) {
        return filterItems(context, items, GvpConfiguration.getServerTimeSeconds());
    }

    /**
     * The start of the next time slot to read from the database (seconds), or -1 when there is
     * none: the asked start when nothing around it is loaded, otherwise the end of what is loaded,
     * as long as it lies within maxSlots slots of the asked start and the database reaches it.
     */
    public static long calculateStartTime(long startTime, long maxEndTime, long minStartTime, long lastDbTimestamp, long slot, int maxSlots) {
        if (minStartTime == -1L || maxEndTime == -1L || startTime < minStartTime || startTime >= maxEndTime) {
            return startTime;
        }
        if (maxEndTime > lastDbTimestamp || maxEndTime - startTime >= slot * maxSlots) {
            return -1L;
        }
        return maxEndTime;
    }

    /** True when the time (ms) lies within half an hour of the server time (ms). */
    public static boolean isLive(long timeMillis, long serverMillis) {
        return Math.abs(timeMillis - serverMillis) < TimeUnit.MINUTES.toMillis(30);
    }

    // ---- dates and times

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long seconds) {
        return format("dd/MM/yyyy", seconds * 1000L);
    }

    public static String formatDateTime(long millis) {
        return format("dd/MM/yyyy HH:mm", millis);
    }

    public static String formatTime(long seconds) {
        return format("HH:mm", seconds * 1000L);
    }

    public static String formatTime(long millis, boolean withSeconds) {
        return format(withSeconds ? "HH:mm:ss" : "HH:mm", millis);
    }

    public static String formatTimeRange(long startMillis, long endMillis) {
        return format("HH:mm", startMillis) + " - " + format("HH:mm", endMillis);
    }

    public static String formatDay(long seconds) {
        return format("EEE dd", seconds * 1000L);
    }

    public static String formatStartTime(LiveSchedule schedule) {
        return formatTime(schedule.startTime);
    }

    public static String formatEndTime(LiveSchedule schedule) {
        return formatTime(schedule.endTime);
    }

    public static String formatSchedule(LiveSchedule schedule) {
        return formatDate(schedule.startTime);
    }

    public static String describeSchedule(LiveSchedule schedule) {
        return schedule == null ? "NOT_FOUND"
                : "[" + formatDateTime(schedule.startTime * 1000L) + " - " + formatDateTime(schedule.endTime * 1000L) + "]";
    }

    /** "Today", "Tomorrow", "Yesterday" or the distance in days from the current time (ms). */
    public static String formatDateLabel(Context context, long timeMillis, long currentMillis) {
        return DateUtils.getRelativeTimeSpanString(timeMillis, currentMillis, DateUtils.DAY_IN_MILLIS).toString();
    }

    /** Start and end of the programme; with the day first when asked. */
    public static String formatEpgTime(Context context, LiveSchedule schedule, long nowSeconds, boolean withDay) {
        String range = formatTimeRange(schedule.startTime * 1000L, schedule.endTime * 1000L);
        return withDay ? formatDateLabel(context, schedule.startTime * 1000L, nowSeconds * 1000L) + " " + range : range;
    }

    /** The channel, then the day and the start time; on a second line in portrait. */
    public static String formatScheduleTime(Context context, LiveSchedule schedule, LiveChannel channel, Boolean isPortrait) {
        String when = formatDateLabel(context, schedule.startTime * 1000L, GvpConfiguration.getServerTimeMillis())
                + " " + formatTime(schedule.startTime);
        return channel.name + (Boolean.TRUE.equals(isPortrait) ? "\n" : " | ") + when;
    }

    /** Seconds as h:mm:ss, or m:ss below an hour unless the hours are asked for. */
    public static String formatSeconds(long seconds, boolean withHours) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long rest = seconds % 60;
        return hours > 0 || withHours
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    /** Milliseconds as h:mm:ss; a negative time gives the placeholder. */
    public static String formatMillis(long millis, String placeholder) {
        return millis < 0 ? placeholder : formatSeconds(millis / 1000L, true);
    }

    /** A duration in seconds as "1 h 05 min" or "45 min". */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return hours > 0 ? String.format(Locale.US, "%d h %02d min", hours, minutes) : String.format(Locale.US, "%d min", minutes);
    }

    public static String formatDuration(long seconds, boolean asClock) {
        return asClock ? formatSeconds(seconds, false) : formatDuration(seconds);
    }

    public static String formatReleaseDate(Context context, long releaseSeconds, long nowSeconds) {
        return releaseSeconds > nowSeconds
                ? context.getString(R.string.core_available_from, formatDate(releaseSeconds))
                : formatDate(releaseSeconds);
    }

    /** "Available until" (or "Rented until" for a rental) and the date; empty once it has passed. */
    public static String formatValidityDate(Context context, long expirationSeconds, long nowSeconds, boolean nonTransactional) {
        if (expirationSeconds <= nowSeconds) {
            return "";
        }
        return context.getString(nonTransactional ? R.string.core_available_until : R.string.core_rented_until,
                formatDate(expirationSeconds));
    }

    public static String formatLicenseEnd(Context context, long licenseEndSeconds, long nowSeconds) {
        return formatValidityDate(context, licenseEndSeconds, nowSeconds, true);
    }

    /** The days left before a recording is deleted; empty once the time has passed. */
    public static String formatDeleteTime(Context context, long deleteSeconds, long nowSeconds) {
        if (deleteSeconds <= nowSeconds) {
            return "";
        }
        long days = (deleteSeconds - nowSeconds + 86399L) / 86400L;
        return context.getResources().getQuantityString(R.plurals.core_deleted_in_days, (int) days, (int) days);
    }

    // ---- series

    /** Season and episode, then the episode's title when it has one. */
    public static String formatEpisodeTitle(Context context, SerieItem item) {
        String numbers = context.getString(R.string.core_season_episode, item.getSeasonNumber(), item.getOrderEpisode());
        String title = item instanceof VoDItem ? ((VoDItem) item).getTitle() : null;
        return isEmpty(title) ? numbers : numbers + " " + title;
    }

    public static String formatSerieName(SerieItem item, Context context) {
        return context.getString(R.string.core_serie_season, item.getSerieName(), item.getSeasonNumber());
    }

    /** The series with its season, and the episode number for an episode. */
    public static String getSerieLabel(SerieItem item, Context context) {
        return item.getOrderEpisode() > 0
                ? item.getSerieName() + " " + context.getString(R.string.core_season_episode, item.getSeasonNumber(), item.getOrderEpisode())
                : formatSerieName(item, context);
    }

    // ---- languages

    /** The three-letter bibliographic code (ISO 639-2/B) of a two- or three-letter code. */
    public static String toIsoCode(String code) {
        if (isEmpty(code)) {
            return code;
        }
        String iso3;
        try {
            iso3 = new Locale(code).getISO3Language();
        } catch (java.util.MissingResourceException e) {
            iso3 = code;
        }
        return LanguageCodes.instance.toTerminologyCode(isEmpty(iso3) ? code : iso3);
    }

    /** The language's name in the user's language, with a capital first letter. */
    public static String toLanguageTitle(String code) {
        String name = isEmpty(code) ? "" : new Locale(code).getDisplayLanguage();
        return formatGenre(isEmpty(name) ? code : name);
    }

    public static String getLanguageTitle(String code) {
        return toLanguageTitle(code);
    }

    /** The language's name in lower case, or null for a code that names no known language. */
    public static String languageKey(String code) {
        String key = mapLanguageCode(code);
        return key == null ? null : new Locale(key).getDisplayLanguage().toLowerCase(Locale.getDefault());
    }

    public static String localizeLanguage(String languageKey) {
        return formatGenre(languageKey);
    }

    /** The two-letter code of a known language code, or null. */
    public static String mapLanguageCode(String code) {
        if (isEmpty(code)) {
            return null;
        }
        String bibliographic = LanguageCodes.ISO_639_CODES.get(code);
        String lookup = bibliographic != null ? bibliographic : code;
        for (String language : Locale.getISOLanguages()) {
            Locale locale = new Locale(language);
            if (language.equals(lookup) || locale.getISO3Language().equals(lookup)) {
                return language;
            }
        }
        return null;
    }

    // ---- app and device for analytics

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getSystemName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getConnectionType(boolean networkIsConnected) {
        return networkIsConnected ? "online" : "offline";
    }

    public static String getDeviceType(GvpConfiguration configuration) {
        return String.valueOf(configuration.getDeviceType());
    }

    /** The host of the API address, which names the backend's environment. */
    public static String getUniapiEnvironment(GvpConfiguration configuration) {
        try {
            String host = new URI(configuration.getApiUrl()).getHost();
            return host == null ? "" : host;
        } catch (java.net.URISyntaxException e) {
            return "";
        }
    }
}
