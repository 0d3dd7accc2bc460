package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.common.DeviceUtils;
import app.aura.api.GvpSession;
import app.util.StringFormatter;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.SharedItem;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.tid.enjoy.R;

/**
 * Class with some single method utilities to share movie details through different channels.
 */
public class ShareHelper {

    /**
     * Shares the target schedule using its channel name and a short description about the program.
     *
     * @param activity  used for showing the sharing dialog.
     * @param schedule  target of the sharing action.
     * @param chContent channel of the target.
     */
    public static void shareSchedule(Activity activity, LiveSchedule schedule, String chContent) {
        // A null activity or schedule makes this a silent no-op.
        if (activity == null || schedule == null) {
            return;
        }

        String message = "[share] " + schedule;

        shareText(activity, schedule.name,
                buildScheduleText(activity, schedule, chContent),
                buildScheduleUrl(schedule));
    }

    /**
     * Shares the provided text and url.
     *
     * @param activity activity for showing the sharing dialog.
     * @param subject  subject.
     * @param text     text to share.
     * @param uri      uri to share.
     */
    public static void shareText(Activity activity, String subject, String text, String uri) {
        if (activity == null) {
            return;
        }

        startShareChooser(activity, subject, text, uri);
    }

    /**
     * Shares the target movie/episode to the specified URI.
     *
     * @param activity to show the dialog.
     * @param item     target of the sharing action.
     */
    public static void shareItem(Activity activity, SharedItem item) {
        if (activity == null || item == null) {
            return;
        }

        String message = "[share] " + item;

        shareText(activity, item.getTitle(), buildShareText(item), buildItemUrl(item));
    }

    /**
     * Format arguments go in this order: name, channel, formatted start time, formatted schedule.
     */
    public static String buildScheduleText(Context context, LiveSchedule schedule, String chContent) {
        return context.getString(R.string.share_schedule_text, schedule.name, chContent,
                DeviceUtils.formatTime(schedule.startTime),
                DeviceUtils.formatSchedule(schedule));
    }

    public static String buildScheduleUrl(LiveSchedule schedule) {
        // Example: id 42 gives "/tv-guide/now?lid=LSC42", which is then prefixed with the refresh
        // hint.
        String url = StringFormatter.format("/tv-guide/now?lid=LSC%1s", String.valueOf(schedule.getId()));
        return GvpSession.instance2.getWebClientUrl() + url;
    }

    /**
     * Wraps the ACTION_SEND intent in a chooser. The result comes back to the activity with
     * request code 3.
     */
    public static void startShareChooser(Activity activity, String subject, String text, String uri) {
        Intent shareIntent = buildShareIntent(subject, text, uri);

        Intent chooserIntent = new Intent();
        chooserIntent.setAction(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.share_with));
        chooserIntent.putExtra(Intent.EXTRA_INTENT, shareIntent);

        activity.startActivityForResult(chooserIntent, 3);
    }

    @NonNull
    public static Intent buildShareIntent(String subject, String text, String uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Text and uri are joined with one space, so receivers that read only EXTRA_TEXT still get
        // the link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + uri);
        // The same uri is kept as the referrer so sendCustomizedIntent can read it back for
        // Facebook targets.
        Uri referrer = Uri.parse(uri);
        shareIntent.putExtra(Intent.EXTRA_REFERRER, referrer);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.setType("text/plain");

        String message = "[intent] title=" + subject +
                ", text=" + text +
                ", url=" + uri +
                ", referrer=" + referrer;

        return shareIntent;
    }

    /**
     * With a null or empty refresh hint, that hint is returned unchanged and no path is appended.
     * Example: a movie titled "Café Noir" with id 7 gives hint + "/details/movie/cafe-noir-7".
     */
    public static String buildItemUrl(SharedItem item) {
        String refreshHint = GvpSession.instance2.getWebClientUrl();
        String path = "";
        String url = refreshHint;

        if (refreshHint != null && !refreshHint.isEmpty()) {
            switch (item.getMovieType()) {
                // Series, season and episode all share the serie path. Every other type uses the
                // movie path.
                case SERIES:
                case SEASON:
                case EPISODE:
                    path = "/details/serie/";
                    break;
                default:
                    path = "/details/movie/";
                    break;
            }
            url += path + SlugUtils.toSlug(item.getTitle()) + "-" + item.getId();
        }

        return url;
    }

    public static String buildShareText(SharedItem item) {
        String text;
        // Only SERIES prefixes the series name. Other types fall back to an empty string when
        // there is no description.
        if (MovieType.SERIES.equals(item.getMovieType())) {
            text = item.getSerieName() + " " + item.getShortDescription();
        } else {
            text = item.getShortDescription() != null ? item.getShortDescription() : "";
        }
        return text;
    }

    /**
     * Starts the chosen share intent. For Facebook targets the stream extra is cleared and the
     * text is replaced by the referrer url.
     *
     * @param activity to start the intent.
     * @param intent   social network intent with information to share.
     */
    public static void sendCustomizedIntent(Activity activity, Intent intent) {
        // The intent needs a component and extras, otherwise nothing is started.
        if (intent != null && intent.getComponent() != null && intent.getExtras() != null) {

            String componentName = intent.getComponent().flattenToShortString();

            // This is a substring match on the flattened component name, so any package or class
            // containing "facebook" matches.
            if (componentName.contains("facebook")) {
                intent.putExtra(Intent.EXTRA_STREAM, (String) null);
                // The referrer is the one set in buildShareIntent, and it replaces the combined
                // text.
                Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_REFERRER);
                intent.putExtra(Intent.EXTRA_TEXT, uri != null ? uri.toString() : null);
                intent.setType("text/plain");

                String message = "[sendCustomizedIntent] uri=" + uri;
            }

            String message = "[sendCustomizedIntent] sharing " + intent.getExtras() + " to " + componentName;

            activity.startActivity(intent);

        }
    }
}
