/*
 * Series entry from the Quadezo catalog, bound by Jackson with unknown JSON keys ignored. It adds
 * one field, the ChildrenCount key read as a long, and reports it through getChildrenCount in
 * place of the base class's -1. Everything else, including the related-content lists, comes from
 * the inherited item.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoSerie extends QuadezoVodCatalogItem
{
	/**
	 * Jackson leaves this at the primitive default 0 when the JSON has no ChildrenCount key.
	 */
	@JsonProperty("ChildrenCount")
	public long childrenCount;
	
	@Override
	public int getChildrenCount() {
		// The narrowing cast keeps the low 32 bits: a count up to 2147483647 passes unchanged,
		// while 2147483648 comes out as -2147483648.
		return (int)childrenCount;
	}
	
	@Override
	public String toString() {
		// Builds the text by hand instead of calling super.toString(), so a field added to the
		// base class shows here only once it is also added to this list.
		return "QuadezoSerie{" +
				"childrenCount=" + childrenCount +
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
				", type=" + type +
				'}';
	}
}
