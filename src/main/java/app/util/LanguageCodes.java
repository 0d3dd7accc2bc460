/*
 * Holds a fixed table of 20 three-letter language code pairs and maps a code found among the
 * values back to its key. toTerminologyCode builds the inverted table again on every call. Input
 * that is not one of the values is returned unchanged.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class LanguageCodes {
    public static final LanguageCodes instance =  new LanguageCodes();

    public static final HashMap<String, String> ISO_639_CODES = MapsKt.hashMapOf(
            TuplesKt.to("alb", "sqi"),
            TuplesKt.to("arm", "hye"),
            TuplesKt.to("baq", "eus"),
            TuplesKt.to("bur", "mya"),
            TuplesKt.to("chi", "zho"),
            TuplesKt.to("ger", "deu"),
            TuplesKt.to("fre", "fra"),
            TuplesKt.to("geo", "kat"),
            TuplesKt.to("ice", "isl"),
            TuplesKt.to("wel", "cym"),
            TuplesKt.to("mac", "mkd"),
            TuplesKt.to("mak", "msa"),
            TuplesKt.to("mao", "mri"),
            TuplesKt.to("gre", "ell"),
            TuplesKt.to("dut", "nld"),
            TuplesKt.to("per", "fas"),
            TuplesKt.to("rar", "ron"),
            TuplesKt.to("slo", "slk"),
            TuplesKt.to("tib", "bod"),
            TuplesKt.to("cze", "ces")
    );

    public final String toTerminologyCode(final String iso639Code) {
        // All values in the table are distinct, so the inverted map keeps every entry.
        final Map<String, String> invertedMap = new HashMap<>(ISO_639_CODES.size());
        for (final Map.Entry<String, String> entry : ISO_639_CODES.entrySet()) {
            invertedMap.put(entry.getValue(), entry.getKey());
        }
        // Example: "deu" is the value for key "ger", so the result is "ger". "eng" is not a value,
        // so "eng" is returned as given. A null input returns null.
        final String terminologyCode = invertedMap.get(iso639Code);
        return terminologyCode != null ? terminologyCode : iso639Code;
    }
}
