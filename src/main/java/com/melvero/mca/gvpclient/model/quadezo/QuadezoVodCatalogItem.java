/*
 * Catalog entry for on-demand content, filled by Jackson from the backend's JSON keys and exposed
 * through the VoD, series and sharing interfaces it implements. After binding, callers feed
 * related contents one at a time to addRelatedContent, which records each by id and turns media,
 * subtitle, director and actor entries into the medias, subtitles and staff lists, so those lists
 * are complete only once every related content has been added. Accessors derive values on request,
 * such as the cover URL with its portrait fallback and the product type id from the movie type.
 * getMileMexUrlFromRelatedContent works on a list passed in, not on the stored map.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import android.util.LongSparseArray;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.Staff;
import com.melvero.mca.gvpclient.model.Subtitle;
import com.melvero.mca.gvpclient.model.app.Genre;
import com.melvero.mca.gvpclient.model.app.Images;
import com.melvero.mca.gvpclient.model.config.LanguageOrder;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.SerieItem;
import com.melvero.mca.gvpclient.model.interfaces.SharedItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.RoleType;

import app.gvp.util.ListStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * VoD catalog item bound from Quadezo JSON. medias, subtitles and staff are built from related
 * contents through addRelatedContent.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoVodCatalogItem extends QuadezoItem implements VoDItem, L7DItem, SerieItem, SharedItem
{
	public static final String TAG = "QuadezoVodCatalogItem";
	
	// VoDCatalogItem
	@JsonProperty("RecentViews")
	public long recentViews;
	
	@JsonProperty("Views")
	public long views;
	
	@JsonProperty("Year")
	public long year;
	
	/**
	 * Stays -1 when the JSON has no Duration key, and getDuration returns it unchanged.
	 */
	@JsonProperty("Duration")
	public int duration = -1;
	
	/**
	 * Likewise stays -1 when ClosingCreditsStartTime is absent.
	 */
	@JsonProperty("ClosingCreditsStartTime")
	public int closingCreditsStartTime = -1;
	
	@JsonProperty("ReleaseDate")
	public long releaseDate;
	
	@JsonProperty("Awards")
	public String awards;
	
	@JsonProperty("ContentOrder")
	public long contentOrder;
	
	@JsonProperty("StatusDate")
	public long statusDate;
	
	@JsonProperty("DistributorId")
	public long distributorId;
	
	@JsonProperty("PromotionalRating")
	public long promotionalRating;
	
	@SuppressWarnings("unused")
	public long providerId;
	
	// SerieVodCatalogItem
	@JsonProperty("SeriesId")
	public long seriesId;

	@JsonProperty("SeriesName")
	public String seriesName;

	@JsonProperty("ProducerName")
	public String producerName;

	@JsonProperty("Distributor")
	public String distributor;

	@JsonProperty("SeasonId")
	public long seasonId;

	@JsonProperty("ImdbRating")
	public long imdbRating;

	@JsonProperty("IsDtp")
	public boolean isDtp;

	/**
	 * Raw text of the CommercializationType key; the enum field commercializationType further down
	 * is separate, starts as UNKNOWN and is what getCommercializationType returns.
	 */
	@JsonProperty("CommercializationType")
	public String commercializationTypeStr;

	@JsonProperty("AssetType")
	public String assetType;

	@JsonProperty("IsComingSoon")
	public boolean isComingSoon;

	@JsonProperty("TwitterHashtag")
	public String twitterHashtag;

	@JsonProperty("FinalYear")
	public long finalYear;

	@JsonProperty("TotalChildren")
	public long totalChildren;

	@JsonProperty("TransparentProvider")
	public long transparentProvider;

	@JsonProperty("MileMexUrn")
	public String mileMexUrn;

	public String descriptorsString;
	
	/**
	 * Starts empty, not null, so addRelatedContent can append and toString can print without null
	 * checks.
	 */
	public List<Media> medias = new ArrayList<Media>();
	
	public List<Subtitle> subtitles = new ArrayList<Subtitle>();

	public List<Staff> staff = new ArrayList<Staff>();

	public List<Long> subscriptions = new ArrayList<Long>();

	public List<Genre> genres = new ArrayList<Genre>();
	
	public int aftdQualities;
	
	public CommercializationType commercializationType = CommercializationType.UNKNOWN;
	
	// Mapa de contenidos relacionados
	public LongSparseArray<QuadezoRelatedContent> mRelatedContents = new LongSparseArray<QuadezoRelatedContent>();
	
	@JsonProperty("channelIconURL")
	public String channelIconURL;
	
	@JsonProperty("producerIconURL")
	public String producerIconURL;
	
	@JsonProperty("uxReference")
	public String uxReference;
	
	@JsonProperty("DefaultLanguageOrders")
	public String defaultLanguageOrders;
    
	// EMPTY ID
	public long EMPTY_ID = 0;
	
	/**
	 * Ignores null and any content whose id is already in mRelatedContents, so a repeated id adds
	 * nothing and the first one seen is kept. Each accepted content is stored in the map whatever
	 * its type, but only MEDIA, SUBTITLE, DIRECTOR and ACTOR also add to a list; any other type is
	 * only stored.
	 */
	@SuppressWarnings("incomplete-switch")
	public void addRelatedContent(QuadezoRelatedContent relatedContent)
	{
		if (relatedContent != null && mRelatedContents.get(relatedContent.id) == null)
		{
			// Añadimos el contenido al mapa de relacionados
			mRelatedContents.put(relatedContent.id, relatedContent);
			
			// A content whose type is null is put in the map first and then throws
			// NullPointerException here, as switching on a null enum does.
			switch (relatedContent.type)
			{
				// A media is kept when auto is null or empty or its first element is false; only
				// index 0 is read, so auto=[true] drops it and auto=[false, true] keeps it. A null
				// content or a null result from getMedia adds nothing.
				case MEDIA:
					// Ignoramos los medias marcados como auto
					if (relatedContent.content != null && (relatedContent.content.attributes.auto == null || relatedContent.content.attributes.auto.size() <= 0 || !relatedContent.content.attributes.auto.get(0)))
					{
						Media media = Media.getMedia(relatedContent.content);
						
						if(media != null)
						{
							this.medias.add(media);
						}
					}
					break;
					
				case SUBTITLE:
					// Unlike media, subtitles get no auto check; any non-null result of
					// Subtitle.getSubtitle is added.
					Subtitle subtitle = Subtitle.getSubtitle(relatedContent.content);
					
					if(subtitle != null)
					{
						this.subtitles.add(subtitle);
					}
					break;
					
				// Directors and actors share the staff list and differ only in the RoleType passed
				// to Staff.getStaff along with the content's pid and title.
				case DIRECTOR:
					Staff director = Staff.getStaff(relatedContent.content.pid, relatedContent.content.title, RoleType.DIRECTOR);
					
					if(director != null)
					{
						this.staff.add(director);
					}
					break;
					
				case ACTOR:
					Staff actor = Staff.getStaff(relatedContent.content.pid, relatedContent.content.title, RoleType.ACTOR);
					
					if(actor != null)
					{
						this.staff.add(actor);
					}
					break;
			}
		}
	}
	
	// Getter general de URL del CatchUp para un dispositivo
	public String getMileMexUrlFromRelatedContent(List<QuadezoRelatedContent> relatedContent, String deviceType) {
		// A null or empty list gives null without looping.
		if (relatedContent == null || relatedContent.isEmpty()) return null;
		
		String ByDeviceType = null;
		String Default = null;
		String url;
		
		for (QuadezoRelatedContent related : relatedContent) {
			// Only entries whose sourcePid parses to this item's own id count, and those lacking
			// content, attributes or deviceTypes are passed over.
			if (getId() == ListStringUtils.parseId(related.sourcePid)) {
				
				if (related.content == null || related.content.attributes == null || related.content.attributes.deviceTypes == null) {
					continue;
				}
				
				// A list naming the requested device type wins over one holding the literal string
				// "null", which serves as the default. Later matches overwrite earlier ones in
				// each slot, so with two entries for the same device the last one's publicUrl is
				// kept.
				if (related.content.attributes.deviceTypes.contains(deviceType)) {
					ByDeviceType = related.content.publicUrl;
				} else if (related.content.attributes.deviceTypes.contains("null")) {
					Default = related.content.publicUrl;
				}
			}
		}
		
		// Grab URL for this deviceType, if not grab Default URL
		url = ((ByDeviceType != null) ? ByDeviceType : Default);
		
		// Example: entries A with deviceTypes ["phone"] and B with ["null"] give A's URL for
		// "phone" and B's URL for "tv"; with only A present, "tv" gets null.
		return url;
	}
	
	// Getter de catalogItemType
	@Override
	public CatalogItemType getCatalogItemType()
	{
		return this.type;
	}

	@Override
	public boolean isEmpty() {
		// EMPTY_ID is an instance field set to 0, so an item whose id is 0 counts as empty.
		return (this.getId() == EMPTY_ID);
	}

	@Override
	public MovieType getMovieType() {
		// A null type maps to MovieType.UNKNOWN instead of being passed to fromCatalogItemType.
		return (this.type != null)? MovieType.fromCatalogItemType(this.type):MovieType.UNKNOWN;
	}

	@Override
	public List<Long> getSubscriptions() {
		return this.subscriptions;
	}

	@Override
	public int getDuration() {
		return this.duration;
	}

	@Override
	public String getCoverImageUrl() {
		String coverUrl = null;
		
		if (this.images != null)
		{
			coverUrl = this.images.coverImageUrl; 
			
			// An empty string counts as missing too, so a coverImageUrl of "" falls back to
			// portraitCoverImageUrl; with images null the result stays null.
			if(coverUrl == null || coverUrl.isEmpty())
			{
				coverUrl = this.images.portraitCoverImageUrl; 
			}
		}
		
		return coverUrl;
	}

	@Override
	public String getLandscapeCoverImageUrl() {
		return (this.images != null)? this.images.landscapeCoverImageUrl:null;
	}

	@Override
	public String getVideoFrameImageUrl() {
		return (this.images != null)? this.images.videoFrameUrl:null;
	}

	@Override
	public String getEditorialImageUrl() {
		return (this.images != null)? this.images.bannerImageUrl:null;
	}

	@Override
	public long getReleaseDate() {
		return this.releaseDate;
	}

	@Override
	public long getProductTypeId() {
		// Goes through getMovieType, so a null type becomes MovieType.UNKNOWN before
		// ProductType.fromMovieType sees it.
		return ProductType.fromMovieType(getMovieType()).value();
	}

	public String getDescriptors() {
		return descriptorsString;
	}

	@Override
	public String getDistributor() {
		return distributor;
	}

	@Override
	public long getProviderId() {
		return providerId;
	}

	@Override
	public long getCommercialId() {
		// The commercial id is the item id itself.
		return getId();
	}

	@Override
	public CommercializationType getCommercializationType() {
		return commercializationType;
	}

	@Override
	public String getShortDescription() {
		return shortDescription;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getTrackID() {
		return trackId;
	}

	@Override
	public int getSeasonNumber() {
		// This and getOrderEpisode return -1 for every item of this class, whatever seasonId or
		// contentOrder hold.
		return -1;
	}

	@Override
	public int getOrderEpisode() {
		return -1;
	}

	@Override
	public String getSerieName() {
		return seriesName;
	}

	@Override
	public int getChildrenCount() {
		// -1 means not applicable here. QuadezoSerie overrides it with the parsed count.
		return -1;
	}

	@Override
	public List<Genre> getGenres() {
		return genres;
	}
	
	public List<LanguageOrder> getDefaultLanguageOrderList(){
		// Parses the stored defaultLanguageOrders text anew on every call, so a change to the
		// field shows in the next result.
		return ListStringUtils.parseLanguageOrders(defaultLanguageOrders);
	}

	@Override
	public String toString() {
		// Unlike QuadezoSerie, this includes mRelatedContents and EMPTY_ID.
		return "QuadezoVodCatalogItem{" +
				"recentViews=" + recentViews +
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
				", mRelatedContents=" + mRelatedContents +
				", channelIconURL='" + channelIconURL + '\'' +
				", producerIconURL='" + producerIconURL + '\'' +
				", uxReference='" + uxReference + '\'' +
				", defaultLanguageOrders='" + defaultLanguageOrders + '\'' +
				", EMPTY_ID=" + EMPTY_ID +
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
