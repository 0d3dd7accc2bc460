/*
 * Represents a season read from JSON. It adds a season number and a parent series pid to the
 * inherited series fields and exposes the number through SeasonItem. toString prints the two own
 * fields and then many inherited ones. The label commercializationType there shows the raw
 * commercializationTypeStr text, not the parsed enum.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoSeason extends QuadezoSerie implements SeasonItem {

    /**
     * Stored as a long to match the payload, and narrowed to int only by getSeasonNumber.
     */
    @JsonProperty("SeasonNumber")
    public long seasonNumber;

    /**
     * Kept as the raw pid string; nothing here parses it into a number, unlike the numeric
     * seriesId that toString prints.
     */
    @JsonProperty("SeriesPid")
    public String seriesPid;

    /**
     * The cast keeps only the low 32 bits, so values within int range pass unchanged, while 2^32 +
     * 3, for example, comes back as 3.
     */
    @Override
    public int getSeasonNumber() {
        return (int)seasonNumber;
    }
    /**
     * The media, subtitle, staff, subscription and genre lists are printed through their own
     * toString, so the output grows with their size; a null images or relations prints as "null".
     */
    @Override
    public String toString() {
        return "QuadezoSeason{" +
                "seasonNumber=" + seasonNumber +
                ", seriesPid='" + seriesPid + '\'' +
                ", childrenCount=" + childrenCount +
                ", recentViews=" + recentViews +
                ", views=" + views +
                ", year=" + year +
                ", duration=" + duration +
                ", closingCreditsStartTime=" + closingCreditsStartTime +
                ", releaseDate=" + releaseDate +
                ", awards='" + awards + '\'' +
                ", contentOrder=" + contentOrder +
                ", statusDate=" + statusDate +
                ", distributorId=" + distributorId +
                ", promotionalRating=" + promotionalRating +
                ", seriesId=" + seriesId +
                ", seriesName='" + seriesName + '\'' +
                ", producerName='" + producerName + '\'' +
                ", distributor='" + distributor + '\'' +
                ", seasonId=" + seasonId +
                ", imdbRating=" + imdbRating +
                ", isDtp=" + isDtp +
                ", commercializationType='" + commercializationTypeStr + '\'' +
                ", assetType='" + assetType + '\'' +
                ", isComingSoon=" + isComingSoon +
                ", twitterHashtag='" + twitterHashtag + '\'' +
                ", finalYear=" + finalYear +
                ", totalChildren=" + totalChildren +
                ", transparentProvider=" + transparentProvider +
                ", mileMexUrn='" + mileMexUrn + '\'' +
                ", medias=" + medias +
                ", subtitles=" + subtitles +
                ", staff=" + staff +
                ", subscriptions=" + subscriptions +
                ", genres=" + genres +
                ", aftdQualities=" + aftdQualities +
                ", channelIconURL='" + channelIconURL + '\'' +
                ", producerIconURL='" + producerIconURL + '\'' +
                ", uxReference='" + uxReference + '\'' +
                ", defaultLanguageOrders='" + defaultLanguageOrders + '\'' +
                ", trackId='" + trackId + '\'' +
                ", pid='" + pid + '\'' +
                ", title='" + title + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", ageRatingPid='" + ageRatingPid + '\'' +
                ", description='" + description + '\'' +
                ", availableUntil=" + availableUntil +
                ", rating=" + rating +
                ", ratingTotalVotes=" + ratingTotalVotes +
                ", country='" + country + '\'' +
                ", originalTitle='" + originalTitle + '\'' +
                ", personal='" + personal + '\'' +
                ", attributes=" + attributes +
                ", relations=" + relations +
                ", deviceTypes='" + deviceTypes + '\'' +
                ", images=" + images +
                ", type=" + type + '}';
    }

}
