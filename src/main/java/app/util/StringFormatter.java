/*
 * Formats text with String.format. If formatting throws, for example "%d" given a String, the text
 * is returned unformatted.
 */
package app.util;

public class StringFormatter {
    public static String format (String text, Object... args) {
        try {
            text = String.format(text, args);
        } catch (Exception ignore) {}
        return text;
    }
}
