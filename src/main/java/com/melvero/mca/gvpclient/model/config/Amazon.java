/*
 * Holds hard-bundle and channel settings that Jackson fills from a JSON object, ignoring unknown
 * keys. Per-channel values come from maps keyed by the channel id written as a decimal string. The
 * two string lookups fall back to the entry under DEFAULT_KEY when no key matches the channel,
 * while the device flag lookup falls back to false. channelIsAAmazonChannel builds on
 * getAmazonChannelThirdPartyArea, so that default fallback applies there too.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Amazon {

    public static final String TAG = "Amazon";

    /**
     * Map key whose entry serves as the fallback for any channel id without its own entry.
     */
    public static final String DEFAULT_KEY = "default";
    public static final long UNDEFINED = -1;

    /**
     * Keys are channel ids as decimal strings; read only by getAmazonHardBundleEnabledDevice.
     */
    @JsonProperty("AMAZON_HARD_BUNDLE_ENABLED_DEVICES")
    public HashMap<String, Boolean> amazonHardBundleEnabledDevices;

    @JsonProperty("AMAZON_HARD_BUNDLE_ENABLED_OB")
    public boolean amazonHardBundleEnabledOb;

    @JsonProperty("AMAZON_CHANNELS_THIRDPARTY_AREA")
    public HashMap<String, String> amazonChannelsThirdPartyArea;

    @JsonProperty("AMAZON_HARD_BUNDLE_DEFAULT_REDIRECT_URL")
    public HashMap<String, String> amazonHardBundleDefaultRedirectUrl;

    /**
     * A primitive long, so it reads 0, not UNDEFINED, when the key is missing.
     */
    @JsonProperty("AMAZON_HARD_BUNDLE_DEFAULT_SUBSCRIPTION_ID")
    public long amazonHardBundleDefaultSubscriptionId;

    @JsonProperty("AMAZON_HARD_BUNDLE_ACTIVATION_URL")
    public String amazonHardBundleActivationUrl;

    /**
     * True only when both areas are non-null and equal; a channel without its own entry is
     * compared against the default area, so with only {"default":"A"} configured, every channel id
     * matches thirdPartyArea "A".
     */
    public boolean channelIsAAmazonChannel(String thirdPartyArea, int channelId) {
        String channelArea = getAmazonChannelThirdPartyArea(channelId);
        return channelArea != null && thirdPartyArea != null && thirdPartyArea.equals(channelArea);
    }

    public String getAmazonChannelThirdPartyArea(int channelId) {
        // Stays null when the map is null or empty, or has neither a matching key nor a default
        // entry.
        String result = null;
        if (amazonChannelsThirdPartyArea != null && !amazonChannelsThirdPartyArea.isEmpty()) {
            // Channel 12 becomes key "12"; with {"default":"A","12":"B"} the loop returns "B" on
            // reaching "12", and for channel 7 it ends with result "A".
            String cid = String.valueOf(channelId);
            // An exact channel entry wins; otherwise the "default" entry is used
            for (String area: amazonChannelsThirdPartyArea.keySet()) {
                String n = amazonChannelsThirdPartyArea.get(area);
                if (cid.equals(area)) {
                    return n;
                } else if (area.equals(DEFAULT_KEY)) {
                    result = n;
                }
            }
        }
        return result;
    }

    public String getAmazonHardBundleDefaultRedirectUrl(int channelId) {
        // Same lookup rule as getAmazonChannelThirdPartyArea, applied to the redirect URL map.
        String result = null;
        if (amazonHardBundleDefaultRedirectUrl != null && !amazonHardBundleDefaultRedirectUrl.isEmpty()) {
            String cid = String.valueOf(channelId);
            // An exact channel entry wins; otherwise the "default" entry is used
            for (String area: amazonHardBundleDefaultRedirectUrl.keySet()) {
                String n = amazonHardBundleDefaultRedirectUrl.get(area);
                if (cid.equals(area)) {
                    return n;
                } else if (area.equals(DEFAULT_KEY)) {
                    result = n;
                }
            }
        }
        return result;
    }

    /**
     * Needs an exact key: unlike the string lookups, a DEFAULT_KEY entry is not consulted, and any
     * miss, null map or empty map gives false.
     */
    public boolean getAmazonHardBundleEnabledDevice(int channelId) {
        if (amazonHardBundleEnabledDevices != null && !amazonHardBundleEnabledDevices.isEmpty()) {
            String cid = String.valueOf(channelId);
            for (String area: amazonHardBundleEnabledDevices.keySet()) {
                Boolean result = amazonHardBundleEnabledDevices.get(area);
                if (cid.equals(area)) {
                    return result;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Amazon{" +
                "amazonHardBundleEnabledDevices=" + amazonHardBundleEnabledDevices +
                ", amazonHardBundleEnabledOb=" + amazonHardBundleEnabledOb +
                ", amazonChannelsThirdPartyArea=" + amazonChannelsThirdPartyArea +
                ", amazonHardBundleDefaultRedirectUrl=" + amazonHardBundleDefaultRedirectUrl +
                ", amazonHardBundleDefaultSubscriptionId=" + amazonHardBundleDefaultSubscriptionId +
                ", amazonHardBundleActivationUrl='" + amazonHardBundleActivationUrl + '\'' +
                '}';
    }
}
