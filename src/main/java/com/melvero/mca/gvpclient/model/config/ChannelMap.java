/*
 * Holds root and catalogue channel ids bound by Jackson from a JSON object, ignoring unknown keys.
 * Each int field stays 0 when its key is absent, so 0 rather than -1 marks an unset id here. The
 * deprecated mapping flag is still bound and printed by toString.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class ChannelMap {
    
    @JsonProperty ("BLOCKBUSTER_ROOT_CHANNEL_ID")
    public int  blockbusterRootChannelId;

    @JsonProperty ("ENABLE_CHANNEL_MAPPING")
    @Deprecated
    public boolean enableChannelMapping;

    @JsonProperty("GERIR_CANAIS_ROOT_CHANNEL_ID")
    public int gerirCanaisRootChannelId;

    // Bound from TVOD_ROOT_CHANNEL_ID; callers reach it under this field name.
    @JsonProperty("TVOD_ROOT_CHANNEL_ID")
    public int tvTVoDChannelId;

    @JsonProperty("VOD_CHANNEL_CATCHUP_ID")
    public int vodChannelCatchupId;

    @JsonProperty("ANONYMOUS_MODE_ROOT_ID")
    public int anonymousModeRootId;

    @Override
    public String toString() {
        return "ChannelMap{" +
                "blockbusterRootChannelId=" + blockbusterRootChannelId +
                ", enableChannelMapping=" + enableChannelMapping +
                ", gerirCanaisRootChannelId=" + gerirCanaisRootChannelId +
                ", tvTVoDChannelId=" + tvTVoDChannelId +
                ", vodChannelCatchupId=" + vodChannelCatchupId +
                ", anonymousModeRootId=" + anonymousModeRootId +
                '}';
    }
}
