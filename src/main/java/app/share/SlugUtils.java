/*
 * Turns titles into lowercase URL slugs by stripping accents and non-ASCII characters and joining
 * words with dashes.
 */
package app.share;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Utility static methods for slugs.
 */
public class SlugUtils {

    public static final Pattern NON_ASCII = Pattern.compile("[^\\p{ASCII}]+");
    public static final Pattern NON_WORD = Pattern.compile("[\\W\\s+]+");
    public static final Pattern EDGE_DASH = Pattern.compile("^-|-$");

    public static boolean isBlank(String str) {
        return (str == null) || str.trim().isEmpty();
    }

    public static String slugify(String str) {
        // NFKD splits accented letters into base letter plus mark, so é keeps its e.
        str = Normalizer.normalize(str, Normalizer.Form.NFKD);
        str = NON_ASCII.matcher(str).replaceAll("");
        // Each non-word run becomes one dash: "Tom & Jerry" gives "Tom-Jerry".
        str = NON_WORD.matcher(str).replaceAll("-");
        return EDGE_DASH.matcher(str).replaceAll("");
    }

    public static String toSlug(String str) {
        if (isBlank(str)) {
            return "";
        } else {
            return slugify(str.trim()).toLowerCase();
        }
    }


}
