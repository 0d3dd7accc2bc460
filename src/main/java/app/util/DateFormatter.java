/*
 * Formats epoch milliseconds as date-time strings with a numeric zone offset, in the default
 * locale and time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

    public static boolean enabled = true;

    public static void enable() {
        enabled = true;
    }

    public static String formatTimestamp(long timestamp) {

        // A negative timestamp gives "-1" instead of a date. Zero formats as the epoch.
        if (timestamp < 0) {
            return "-1";
        }

        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(timestamp));
    }
}
