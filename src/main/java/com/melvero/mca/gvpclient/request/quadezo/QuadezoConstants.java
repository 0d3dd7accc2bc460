/*
 * Shared constants for Quadezo requests: the parameter names spared from per-key lower-casing,
 * three paging numbers, and lists of content-type names.
 */
package com.melvero.mca.gvpclient.request.quadezo;

import java.util.Arrays;
import java.util.List;

public class QuadezoConstants {
    /**
     * Parameter names whose values QuadezoRequest.getQueryString copies without lower-casing them.
     */
    public static final List<String> TERM_KEYS      = Arrays.asList("term");

    /**
     * These three ints are not final, so any code may reassign them while the program runs.
     */
    public static int MAX_LIMIT                     = 1000;
    public static int DEFAULT_LIMIT                 = 100;
    public static int DEFAULT_PAGE_SIZE             = 120;

    public static final String[] NETWORK_CATCHUP_TYPES = {
        "networkcatchup"
    };

    public static final String[] CONTENT_TYPES = {
        "unknown",
        "catchup",
        "tvod",
        "svod",
        "freevod",
        "milemex",
        "transparentcatchup"
    };

    /**
     * Both entries also appear in CONTENT_TYPES.
     */
    public static final String[] EXTERNAL_CATCHUP_TYPES = {
        "milemex",
        "transparentcatchup"
    };
}
