/*
 * Holds general client settings bound by Jackson from a JSON object, ignoring unknown keys.
 * Numeric fields start at UNDEFINED_INT or UNDEFINED_LONG, both -1, so an absent key stays
 * distinguishable from a configured value. DETAIL_RECOM_NUMBER instead defaults to 10, booleans to
 * false and most strings to null. channelIsANetflixChannel reads only the keys of the third-party
 * area map.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultSettings {

    public static final int UNDEFINED_INT = -1;
    public static final long UNDEFINED_LONG = -1;
    /**
     * Applied when DETAIL_RECOM_NUMBER is absent, unlike the -1 defaults of the other counts.
     */
    public static final int DETAIL_RECOM_NUMBER_DEFAULT = 10 ;

    @JsonProperty("GEN_DEFAULT_HTML5_LOAD_TIMEOUT")
    public int html5LoadTimeout = UNDEFINED_INT;

    @JsonProperty("GEN_MAX_NUM_PARALLEL_UNIAPI_REQUESTS")
    public int maxNumParallelUniapiRequests = UNDEFINED_INT;

    /**
     * The only long setting here, so it starts at UNDEFINED_LONG rather than UNDEFINED_INT.
     */
    @JsonProperty("GEN_SLOT_TIME_EPG_DOWNLOAD")
    public long slotTimeEpgDownload = UNDEFINED_LONG;

    @JsonProperty("GEN_UNIAPI_CONNECT_TIMEOUT")
    public int connectTimeout = UNDEFINED_INT;

    @JsonProperty("GEN_UNIAPI_EPG_CHANNELS_LIMIT")
    public int epgChannelsLimit = UNDEFINED_INT;

    @JsonProperty("GEN_UNIAPI_LIMIT")
    public int uniapiLimit = UNDEFINED_INT;

    @JsonProperty("GEN_UNIAPI_READ_TIMEOUT")
    public int readTimeout = UNDEFINED_INT;

    @JsonProperty("GEN_UNIAPI_RETRY_COUNT")
    public int retryCount = UNDEFINED_INT;

    @JsonProperty("GEN_HTML5_BASE_URL")
    public String html5BaseUrl = null;

    @JsonProperty("GEN_ENABLE_HIGH_LOAD_REQUESTS")
    public boolean enableHighLoadRequests = false;

    @JsonProperty("PVR_SYNC_PERIOD")
    public int pvrSyncPeriod = UNDEFINED_INT;

    @JsonProperty("TVOD_ENABLED")
    public boolean tVodEnable = false;

    @JsonProperty("GCM_SENDER_ID")
    public String gcmSenderId = null;

    @JsonProperty("ENABLE_CHROMECAST")
    public boolean enableChromecast = false;

    @JsonProperty("PRIVACY_POLICY")
    public String privacyPolicy = null;

    @JsonProperty("HOME_CAROUSEL_CONTENTS")
    public int homeCarouselContents = UNDEFINED_INT;

    @JsonProperty("HOME_CAROUSEL_NUMBER")
    public int homeCarouselNumber = UNDEFINED_INT;

    @JsonProperty("DETAIL_RECOM_NUMBER")
    public int detailRecomNumber = DETAIL_RECOM_NUMBER_DEFAULT;

    /**
     * Without an initializer this is false until the JSON sets it, as with the other uninitialized
     * booleans here.
     */
    @JsonProperty("ENABLE_EXTERNAL_LANDING_PAGE")
    public boolean enableExternalLandingPage;

    /**
     * Only the keys are read, by channelIsANetflixChannel; the values are kept as bound.
     */
    @JsonProperty("NETFLIX_CHANNELS_THIRDPARTY_AREA")
    public HashMap<String, String> netflixChannelsThirdpartyArea;

    @JsonProperty("PANIC_BUTTON_ACTIVATION")
    public boolean panicButtonActivation;

    /**
     * Kept as a string, not a number; null when the key is absent.
     */
    @JsonProperty("PANIC_BUTTON_PID")
    public String panicButtonPid;

    @JsonProperty("MESSAGES_URL")
    public String messagesUrl = null;

    @JsonProperty("ANONYMOUS_MODE_ENABLED")
    public boolean anonymousModeEnabled;

    /**
     * Matches id exactly against the map keys, so "12" and " 12" differ; a null id gives false, as
     * JSON object keys are never null.
     */
    public boolean channelIsANetflixChannel(String id) {

        boolean returnValue = false;

        // The null and size checks make a missing or empty map return false instead of throwing.
        if (netflixChannelsThirdpartyArea != null && netflixChannelsThirdpartyArea.size() > 0) {
            returnValue = netflixChannelsThirdpartyArea.keySet().contains(id);
        }

        return returnValue;
    }

    @Override
    public String toString() {
        // Prints a subset: the high-load, TVOD, Chromecast, carousel, recommendation and
        // third-party area settings are left out.
        return   "DefaultSettings [ html5LoadTimeout="
                + html5LoadTimeout
                + " html5baseUrl="
                + html5BaseUrl
                + " maxNumParallelUniapiRequests="
                + maxNumParallelUniapiRequests
                + ", slotTimeEpgDownload="
                + slotTimeEpgDownload
                + ", connectTimeout="
                + connectTimeout
                + ", epgChannelsLimit="
                + epgChannelsLimit
                + ", uniapiLimit="
                + uniapiLimit
                + ", pvrSyncPeriod="
                + pvrSyncPeriod
                + ", readTimeout="
                + readTimeout
                + ", retryCount="
                + retryCount
                + ", gcmSenderId="
                + gcmSenderId
                + ", privacyPolicy="
                + privacyPolicy
                + " enableExternalLandingPage="
                + enableExternalLandingPage + ", panicButtonActivation="
                + panicButtonActivation + " panicButtonPid=" + panicButtonPid
                + " messagesUrl=" + messagesUrl +
                " anonymousModeEnabled=" + anonymousModeEnabled +
                " ]";
    }
}
