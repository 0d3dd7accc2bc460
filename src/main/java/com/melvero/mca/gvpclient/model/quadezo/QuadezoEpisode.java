/*
 * Models an episode as a QuadezoSeason that also carries its number from the EpisodeNumber JSON
 * key. The number flows from JSON into episodeNumber and is exposed through the overridden
 * getOrderEpisode. Only that getter and the text form are redefined; unknown JSON keys are ignored
 * on deserialization.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A season with an episode number added; all other fields and getters come from QuadezoSeason and
 * its parents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoEpisode extends QuadezoSeason {

	/**
	 * Primitive long, so a missing EpisodeNumber key reads as 0 and getOrderEpisode then returns
	 * 0.
	 */
	@JsonProperty("EpisodeNumber")
	public long episodeNumber;

	/**
	 * The cast keeps only the low 32 bits of the long: 12 stays 12, but 4294967298 becomes 2, and
	 * values past Integer.MAX_VALUE can turn negative.
	 */
	@Override
	public int getOrderEpisode() {
		return (int) episodeNumber;
	}

	@Override
	public String toString() {
		// Reads inherited fields such as seasonNumber, seriesPid and medias by name, so they must
		// stay visible to this subclass. The label commercializationType prints the raw string
		// commercializationTypeStr, not an enum.
		return "QuadezoEpisode{" +
				"episodeNumber=" + episodeNumber +
				", seasonNumber=" + seasonNumber +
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
				", type=" + type +
				'}';
	}
}
