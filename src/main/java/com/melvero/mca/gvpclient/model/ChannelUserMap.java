/*
 * Describes a channel's mapping to a region and a TV technology, carrying both the numeric id and
 * the name for each, as received from JSON.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelUserMap {

    /**
     * The channel id is read as a long and the region and technology ids as ints; each id is
     * stored next to its name with no check that the two agree.
     */
    @JsonProperty("ID")
    public long id;

    @JsonProperty("Name")
    public String name;

    @JsonProperty("Title")
    public String title;

    @JsonProperty("RegionId")
    public int regionId;

    @JsonProperty("RegionName")
    public String regionName;

    @JsonProperty("TvTechnologyId")
    public int tvTechnologyId;

    @JsonProperty("TvTechnologyName")
    public String tvTechnologyName;

    @Override
    public String toString() {
        return "ChannelUserMap [id=" + id + ", name=" + name + ", title=" + title + ", regionId=" + regionId
                + ", regionName=" + regionName + ", tvtechnologyId=" + tvTechnologyId + ", tvtechnologyName="
                + tvTechnologyName + "]";
    }

}
