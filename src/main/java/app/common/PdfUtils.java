/*
 * Treats a URL as a PDF when it is non-null, non-blank and contains ".pdf" anywhere, ignoring
 * case.
 */
package app.common;

import kotlin.text.StringsKt;

public final class PdfUtils {

    public static final boolean isPdf(String url) {
        return url != null && !StringsKt.isBlank(url)
                && StringsKt.contains(url, ".pdf", true);
    }
}
