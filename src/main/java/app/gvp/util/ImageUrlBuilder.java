package app.gvp.util;

import android.webkit.URLUtil;

public final class ImageUrlBuilder {
    /**
     * Only setBaseUrl checks validity, and a direct write to this public field skips that check.
     * An invalid url passed to setBaseUrl keeps the previous value.
     */
    public static String baseUrl;

    /**
     * Set the base url to be used in all generated urls.
     *
     * @param url the base url to be used in all generated urls.
     */
    public static void setBaseUrl(String url) {
        // Only update the baseUrl if the new one is valid.
        if (url != null && URLUtil.isValidUrl(url)) {
            baseUrl = url;
        }
    }

    /**
     * Builds a crop url for the given parameters. This type of resizing ensures that the final image
     * is cut at the given size.
     *
     * @return formatted url or <code>null</code> if the base url is null or the given image is
     * null or empty.
     */
    public static String cropImageUrl(String image, int width, int height) {
        String url = null;
        if (baseUrl != null && image != null && !image.isEmpty()) {
            // image goes into the query without URL encoding, so an "&" or "=" in it changes the
            // parameters.
            url = safeFormat(baseUrl + "/customer/v1/source?resize=%1$s&image=%2$s&width=%3$s&height=%4$s&format=%5$s",
                    "CROP", image, width, height, "JPG");
        }
        return url;
    }

    /**
     * Builds a plain crop url for the given parameters. This is just like the cropImageUrl but
     * without the format parameter.
     *
     * @return formatted url or <code>null</code> if the base url is null or the given image is
     * null or empty.
     */
    public static String cropImageUrlPlain(String image, int width, int height) {
        String url = null;
        if (baseUrl != null && image != null && !image.isEmpty()) {
            url = safeFormat(baseUrl + "/customer/v1/source?resize=%1$s&image=%2$s&width=%3$s&height=%4$s",
                    "CROP", image, width, height);
        }
        return url;
    }

    /**
     * Builds a ratio url for the given image. Only one dimension is sent: the height when the
     * width is 0, otherwise the width.
     *
     * @return formatted url or <code>null</code> if the base url is null or the given image is
     * null or empty.
     */
    public static String ratioImageUrl(String image, int width, int height) {
        String url = null;
        if (baseUrl != null && image != null && !image.isEmpty()) {
            final String template = baseUrl + "/customer/v1/source?resize=%1$s&image=%2$s&%3$s=%4$s";
            // A width of exactly 0 sends the height. Any other width, negative included, is sent
            // as width.
            if (width == 0) {
                url = safeFormat(template, "RATIO", image, "height", height);
            } else {
                url = safeFormat(template, "RATIO", image, "width", width);
            }
        }
        return url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Builds a background url for the given anchor image. This type of resizing is just a preset
     * that makes the image blurred and adjusts its contrast and saturation. The output size of
     * the image is given as params.
     *
     * @return formatted url or <code>null</code> if the base url is null or the given image is
     * null or empty.
     */
    public static String backgroundImageUrl(String image, int width, int height) {
        String url = null;
        if (baseUrl != null && image != null && !image.isEmpty()) {
            // Arguments follow the template's placeholder order: image, then height, then width.
            url = safeFormat(baseUrl + "/customer/v1/source?blur=100&contrast=1&saturation=2&image=%1$s&resize=CROP&height=%2$s&width=%3$s",
                    image, height, width);
            String message = "[formatBackgroundImageUrl] URL[" + url + "]";
        }
        return url;
    }

    /**
     * Any formatting error returns the template unchanged, placeholders included, so callers still
     * get a non-null url. A "%" in baseUrl without a valid conversion is one way to reach this.
     */
    public static String safeFormat(String template, Object... args) {
        try {
            template = String.format(template, args);
        } catch (Exception ignore) {
        }
        return template;
    }
}
