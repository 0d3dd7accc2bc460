/*
 * Holds the GENERAL section of the configuration, filled by Jackson, which ignores keys it does
 * not map and leaves unmapped fields at their defaults. The int fields start at UNDEFINED, and
 * most of the reference fields start as null. That lets callers tell a missing key from a real
 * value. getValidInvalidateCacheMinutesValue is the one method with logic: it turns the raw cache
 * period into a usable one.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * This object contains field that has
 * to be serialized automatically by jackson
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class General {
    /**
     * Marks an int key that was missing from the configuration; it is used for genreChildrenId and
     * invalidateCacheMinutes.
     */
    public static final int UNDEFINED = -1;
    public static final int MINUTES_IN_HOUR = 60;
    public static final int DEFAULT_INVALIDATE_CACHE_MINUTES = 30;
    public static final int MINIMUM_INVALIDATE_CACHE_MINUTES = 10;


    @JsonProperty("GENRE_CHILDREN_ID")
    public  int genreChildrenId = UNDEFINED;

    @JsonProperty("THUMBBOX_URL")
    public  String thumboxUrl = null;

    @JsonProperty("DEFAULT_ORDERINGS")
    public  DefaultOrdering defaultOrdering;

    @JsonProperty("SPOTLIGHT_HTTP_URL")
    public  String spotlightHttpUrl = null;

    @JsonProperty("SPOTLIGHT_HTTPS_URL")
    public  String spotlightHttpsUrl = null;

    @JsonProperty("PC_CLIENT_URL")
    public String webClient;

    /**
     * Raw value from the configuration, which may be out of range. Read it through
     * getValidInvalidateCacheMinutesValue instead of using it directly.
     */
    @JsonProperty("INVALIDATE_CACHE_MINUTES")
    public int invalidateCacheMinutes = UNDEFINED;

    @JsonProperty("COL_IMAGE_URL")
    public HashMap<String,String> onlineChannelUrl = null;

    @JsonProperty("COL_URL")
    public HashMap<String,String> onlineChannelLink = null;

    @JsonProperty("USE_VSPP_DASH")
    public boolean useVSPPDash = false;

    @JsonProperty("PAYMENTS_URL")
    public HashMap<String,String> paymentsUrl = null;

    @JsonProperty("UXREF_DEVICE_TYPE")
    public UxRefDeviceType uxRefDeviceType;

    /**
     * Jackson builds this object through this no-argument constructor before it sets the fields.
     */
    public General() {
        // empty
    }

    /**
     * Accepts only values between 10 and 60 that divide an hour evenly, which leaves 10, 12, 15,
     * 20, 30 and 60, and returns 30 for anything else. For example, 15 is kept because 60 % 15 ==
     * 0. 25 falls back to 30 because 60 % 25 == 10. 5 and UNDEFINED also fall back to 30.
     */
    public int getValidInvalidateCacheMinutesValue() {
        int result = DEFAULT_INVALIDATE_CACHE_MINUTES;

        // range is checked before the modulo so that a value of 0 cannot divide by zero
        if (  (invalidateCacheMinutes != UNDEFINED)
                && invalidateCacheMinutes >= MINIMUM_INVALIDATE_CACHE_MINUTES
                && invalidateCacheMinutes <= MINUTES_IN_HOUR
                && ((MINUTES_IN_HOUR % invalidateCacheMinutes) == 0)  ) {
            result = invalidateCacheMinutes;
        }

        return result;
    }

    @Override
    public String toString() {
        // Omits uxRefDeviceType, so that field never appears in log output.
        return "General{" +
                "genreChildrenId=" + genreChildrenId +
                ", thumboxUrl='" + thumboxUrl + '\'' +
                ", defaultOrdering=" + defaultOrdering +
                ", spotlightHttpUrl='" + spotlightHttpUrl + '\'' +
                ", spotlightHttpsUrl='" + spotlightHttpsUrl + '\'' +
                ", webClient='" + webClient + '\'' +
                ", invalidateCacheMinutes=" + invalidateCacheMinutes +
                ", onlineChannelUrl=" + onlineChannelUrl +
                ", onlineChannelLink=" + onlineChannelLink +
                ", useVSPPDash=" + useVSPPDash +
                ", paymentsUrl=" + paymentsUrl +
                '}';
    }
}
