package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * Class to store a part of global configuration key values
 * <p>
 * This class represents the "RECOMM" key value of the configuration
 */
@JsonIgnoreProperties(ignoreUnknown =  true)
public class Recomm {
    public static final String TAG= "Recomm";
    public static final String DEFAULT_KEY = "default";

    @JsonProperty("UXREF_DEVICE_TYPE")
    public UxRefDeviceType uxrefDeviceType;

    @JsonProperty("UXR_SEARCH_GHOST")
    public String uxrSearchGhost;

    @JsonProperty("UXR_SEARCH")
    public String uxSearch;

    @JsonProperty("UXR_VOD_SIMILAR")
    public String uxrVoDSimilar;

    @JsonProperty("UXR_LIVE_NOW")
    public String uxLiveNow;

    @JsonProperty("UXR_AUTOCOMPLETE")
    public String uxrAutocomplete;

    @JsonProperty("UXR_DASHBOARD")
    public String uxrDashboard;

    @JsonProperty("UXR_SIMILAR")
    public String uxrSimilar;

    @JsonProperty("UXR_SUBSCRIPTION_PAGE")
    public String uxrSubscriptionPage;

    /**
     * Maps a content id, written as text, or the key "default" to a URL.
     */
    @JsonProperty("RAP_ENTRY_POINT")
    public HashMap<String, String> rapEntryPoint;

    /**
     * @param contentId the identifier to get the associated RecommEndpoint
     * e.g. the content_id
     *
     * @return the URL for the given identifier, else the one under the default key, else null
     */
    public String getContentWiseUrl (int contentId){
        // Keys are compared as strings, so 7 matches "7" but not "07". An exact match returns at
        // once; otherwise the "default" entry's URL is kept as the fallback.
        String result = null;

        if(rapEntryPoint != null && !rapEntryPoint.isEmpty()){
            String requiredContent = String.valueOf(contentId);
            // Example: with keys {"12", "default"}, contentId 12 returns the "12" URL and
            // contentId 5 the default one. With no default key, 5 gives null.
            for (String contentIndex: rapEntryPoint.keySet()) {
                String url = rapEntryPoint.get(contentIndex);
                if (requiredContent.equals(contentIndex)) {
                    return url;
                } else if (contentIndex.equals(DEFAULT_KEY)) {
                    result = url;
                }
            }
        }
        return result;
    }

    public Recomm() {
        // empty
    }

    @Override
    public String toString() {
        return "RECOMM [uxrefDeviceType=" + uxrefDeviceType + ", uxrSearchGhost=" + uxrSearchGhost +
                ", uxSearch=" + uxSearch + ", uxrVoDSimilar=" + uxrVoDSimilar + ", uxLiveNow=" + uxLiveNow +
                ", uxrAutocomplete="+uxrAutocomplete + ", rapEntryPoint="+rapEntryPoint+"]";
    }
}
