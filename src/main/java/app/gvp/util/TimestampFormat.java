package app.gvp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampFormat {
    /**
     * Formats the time stamp yyyy-MM-dd'T'HH:mm:ss.SSSZ. Null or unparsable input gives an
     * empty string.
     *
     * @param timestamp milliseconds as a long in a String
     * @return formatted String
     */
    public static String formatTimestampString(String timestamp) {

        String formatted;

        if (timestamp == null) {
            formatted = "";
        } else {
            long ts;
            try {
                // Unparsable text gives "", but a parsed negative gives "-1" from formatTimestamp,
                // so "abc" and "-5" differ.
                ts = Long.parseLong(timestamp);
                formatted = formatTimestamp(ts);
            } catch (Exception e) {
                formatted = "";
            }
        }

        return formatted;
    }

    /**
     * Formats the time stamp yyyy-MM-dd'T'HH:mm:ss.SSSZ
     *
     * @param timestamp milliseconds (negative values are not formatted, "-1" is returned)
     * @return formatted string
     */
    public static String formatTimestamp(long timestamp) {
        String formatted;

        if (timestamp < 0) {
            formatted = "-1";
        } else {
            // A new formatter per call, since SimpleDateFormat is not thread-safe. It uses the
            // default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            formatted = sdf.format(new Date(timestamp));
        }

        return formatted;
    }
}
