/*
 * Holds download settings bound by Jackson from JSON, ignoring unknown keys; bitrate defaults to
 * -1 and 3G downloads to allowed when their keys are absent.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.gvp.util.ListStringUtils;

@JsonIgnoreProperties (ignoreUnknown = true)
public class D2PKeyValues {

    @JsonProperty("DOWNLOAD_BITRATE")
    public int downloadBitrate = -1;

    @JsonProperty("ENABLE_3G_DOWNLOADS")
    public boolean enableDtp3G = true;

    @JsonProperty("D2P_CHANNEL_ID")
    public String dtpChannelId;

    // Converts the channel id, kept as the received string, through ListStringUtils.parseId, which
    // decides how null or non-numeric text is handled.
    public long getDtpChannelId() {
        return ListStringUtils.parseId(dtpChannelId);
    }

	@Override
	public String toString() {
		return "D2PKeyValues [ dtpChannelId="
                + dtpChannelId
                + ", Enabled3G="
                + enableDtp3G
                + ", DownloadBitrate="
                + downloadBitrate
                + "]";
	}
}
