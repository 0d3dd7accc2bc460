/*
 * Holds one catalog entry read from JSON by Jackson, with unknown properties ignored, and exposes
 * it through the VoD, catch-up, shared and season item interfaces. Raw payload strings sit beside
 * control fields that nothing in this class fills, such as the parsed commercialization type and
 * the media, subtitle, staff, genre and season lists, which start empty. Most getters return a
 * field or an inherited value directly. The image and provider getters guard against missing
 * nested objects, and the movie and product type getters derive their result from the catalog item
 * type. isVoD is true only when the item is neither NETWORK_CATCHUP nor live by the pid test.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.Season;
import com.melvero.mca.gvpclient.model.Staff;
import com.melvero.mca.gvpclient.model.Subtitle;
import com.melvero.mca.gvpclient.model.app.Genre;
import com.melvero.mca.gvpclient.model.app.Images;
import com.melvero.mca.gvpclient.model.config.LanguageOrder;
import com.melvero.mca.gvpclient.model.interfaces.AuraSeasonItem;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.SharedItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.ProductType;

import app.gvp.util.ListStringUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoGenericCatalogItem extends QuadezoSchedule implements VoDItem, L7DItem, SharedItem, AuraSeasonItem {

	public static final String TAG = "QuadezoGenericCatalogItem";

	@JsonProperty("SeriesId")
	public long seriesId;

	@JsonProperty("CommercializationType")
	public String commercializationTypeStr;

	/**
	 * Stays -1 when the payload has no Duration, so -1 rather than 0 marks a missing value;
	 * closingCreditsStartTime below follows the same rule.
	 */
	@JsonProperty("Duration")
	public int duration = -1;

	@JsonProperty("ClosingCreditsStartTime")
	public int closingCreditsStartTime = -1;
	
	@JsonProperty("ReleaseDate")
	public long releaseDate;
	
	@JsonProperty("Distributor")
    public String distributor;
	
	@JsonProperty("DistributorId")
	public long distributorId;
	
	@JsonProperty("DefaultLanguageOrders")
	public String defaultLanguageOrders;
	
	@JsonProperty("TransparentProvider")
	public long transparentProvider;
	
    // control params
    public String uxReference;
    /**
     * Starts as UNKNOWN, and nothing in this class derives it from commercializationTypeStr; isL7D
     * reads this field, not the raw string.
     */
    public CommercializationType commercializationType = CommercializationType.UNKNOWN;

	// VoD related
	public List<Media> medias = new ArrayList<>();
	public List<Subtitle> subtitles = new ArrayList<>();
	public List<Staff> staff = new ArrayList<>();
	public List<Long> subscriptions = new ArrayList<>();
	public List<Genre> genres = new ArrayList<>();
	public int aftdQualities;
	public long ageRating;
	public List<Season> seasons = new ArrayList<>();

	@Override
	public CatalogItemType getCatalogItemType() { return type; }

    @Override
	public long getCommercialId() {
		return this.getId();
	}

	@Override
	public CommercializationType getCommercializationType() {
		return commercializationType;
	}

	/**
	 * Prefers coverImageUrl when it is non-null and non-empty, and otherwise falls back to
	 * portraitCoverImageUrl, which may itself be null; it returns null when images is null.
	 * Example: an empty coverImageUrl with a portrait URL set yields the portrait URL.
	 */
	@Override
	public String getCoverImageUrl() {
		return images != null ? (images.coverImageUrl != null && !images.coverImageUrl.isEmpty() ? images.coverImageUrl : images.portraitCoverImageUrl) : null;
	}

	public List<LanguageOrder> getDefaultLanguageOrderList() { return ListStringUtils.parseLanguageOrders(defaultLanguageOrders); }

    @Override
    public String getDistributor() { return distributor; }

    @Override
	public int getDuration() {
		return duration;
	}

	@Override
	public String getEditorialImageUrl() {
		return images != null ? images.bannerImageUrl : null;
	}

	@Override
	public List<Genre> getGenres() {
		return genres;
	}

	@Override
	public String getLandscapeCoverImageUrl() {
		return images != null ? images.landscapeCoverImageUrl : null;
	}

	/**
	 * A null type maps straight to UNKNOWN instead of being passed to fromCatalogItemType.
	 */
	@Override
	public MovieType getMovieType() {
		return type != null ? MovieType.fromCatalogItemType(type) : MovieType.UNKNOWN;
	}

	/**
	 * Goes through getMovieType, so a null type ends up as the product type mapped from
	 * MovieType.UNKNOWN.
	 */
	@Override
	public long getProductTypeId() {
		return ProductType.fromMovieType(getMovieType()).value();
	}

	/**
	 * Parses only the first provider pid. It returns -1 when relations is null, its pid list is
	 * null, or that list is empty.
	 */
	@Override
	public long getProviderId() {
        if (relations != null && relations.providerPids != null && relations.providerPids.size() > 0) {
            final String providerId = relations.providerPids.get(0);
            final String message = "getProviderId - " + providerId;
            return ListStringUtils.parseId(providerId);
        }

        return -1;
    }

    @Override
	public long getReleaseDate() {
		return releaseDate;
	}

	@Override
	public List<Season> getSeasons() {
		return seasons;
	}

	@Override
	public String getSerieName() {
		return seriesName;
	}

	@Override
	public String getShortDescription() {
		return shortDescription;
	}

	@Override
	public List<Long> getSubscriptions() {
		return subscriptions;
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
	public String getVideoFrameImageUrl() {
		return images != null ? images.videoFrameUrl : null;
	}

	/**
	 * An id of 0, the default for an unset long, counts as empty.
	 */
	@Override
	public boolean isEmpty() {
		return this.getId() == 0;
	}
    
    public boolean isL7D() {
		return getCommercializationType() == CommercializationType.NETWORK_CATCHUP;
	}
    
    /**
     * Case-sensitive substring test anywhere in the pid, so pid must be non-null when this runs.
     */
    public boolean isLive() {
        return pid.contains("LSC");
    }
    
    public boolean isVoD() {
    		return !isL7D() && !isLive();
    }

}
