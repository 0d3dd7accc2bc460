/*
 * Holds Netflix-related settings and answers whether a channel id belongs to the Netflix
 * third-party channel list. That list arrives as one bracketed string. parseChannels splits it
 * into ids, and channelIsANetflixChannel parses it on first use, caches the result in
 * mThirdPartyChannels, and then matches ids against it.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;

/**
 * This object contains field that has
 * to be serialized automatically by jackson
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetflixKeyValue {

    @JsonProperty("MQSO_TITLE")
    public String mqsoTitle = "";

    @JsonProperty("MQSO_CHANNEL")
    public String mqsoChannel = "";

    @JsonProperty("SUBSCRIPTION_ID")
    public long subscriptionId;

    @JsonProperty("NETFLIX_CHANNELS_THIRDPARTY_AREA")
    public String netflixChannelsThirdpartyArea;

    /**
     * Cache for the parsed channel list; it stays null until the first lookup parses a non-empty
     * list.
     */
    public String[] mThirdPartyChannels = null;

    /**
     * Returns null unless the input is wrapped in square brackets with something inside them.
     * Splits on commas, then removes double and single quotes and surrounding spaces from each
     * item. For example, ["12", '34' ] gives {"12", "34"}, while "[]" or "12,34" give null.
     * Because split drops trailing empty strings, "[a,]" yields {"a"}.
     */
    @VisibleForTesting
    public static String[] parseChannels(String strChannels){
        String[] result = null;
        if (strChannels != null && !strChannels.isEmpty() && strChannels.startsWith("[") && strChannels.endsWith("]")) {
            strChannels = strChannels.substring(1, strChannels.length() - 1);

            if(!strChannels.isEmpty()) {
                String[] aux = strChannels.split(",");
                if (aux.length > 0) {
                    result = new String[aux.length];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = String.valueOf(aux[i].replace("\"", "").replace("'", "").trim());
                    }
                }
            }
        }
        return result;
    }

    public NetflixKeyValue() {
        // empty
    }

    public boolean channelIsANetflixChannel(String channelId) {
        if (mThirdPartyChannels == null ) {
            // When parsing yields null, the cache stays null and the next call parses again. Once
            // the cache is set, later changes to netflixChannelsThirdpartyArea have no effect
            // until it is reset to null.
            mThirdPartyChannels = parseChannels(netflixChannelsThirdpartyArea);
        }
        if( channelId != null && mThirdPartyChannels != null && mThirdPartyChannels.length >0 ){
            for (int i = 0; i < mThirdPartyChannels.length; i++) {
                // Case-sensitive exact match, so surrounding spaces inside channelId prevent a
                // match.
                if (channelId.equals(mThirdPartyChannels[i])) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public String toString() {
        return "Netflix [ mqsoTitle=" + mqsoTitle + ", mqsoChannel=" + mqsoChannel + ", subscriptionId=" + subscriptionId + ", netflixChannelsThirdpartyArea=" + netflixChannelsThirdpartyArea + "]";
    }
}
