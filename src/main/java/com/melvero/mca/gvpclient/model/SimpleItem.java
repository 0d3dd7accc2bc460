/*
 * Holds a content item read from JSON by Jackson, which fills the annotated public fields and
 * skips unknown keys, and exposes it through the RentedItem and L7DItem getters. The raw image,
 * genre and age-rating fields need a call to compact, which converts them into the ignored model
 * fields images, genres and ageRating. Most getters read a field directly or map a stored int to
 * an enum type through fromInt. The image-URL getters depend on images having been set by compact.
 * Numeric keys absent from the JSON keep their Java defaults, so an item without an ID counts as
 * empty.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.app.AgeRating;
import com.melvero.mca.gvpclient.model.app.Genre;
import com.melvero.mca.gvpclient.model.app.Images;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.RentedItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.ImageType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TransparentProviderType;
import com.melvero.mca.gvpclient.model.uniapi.UniapiAgeRating;
import com.melvero.mca.gvpclient.model.uniapi.UniapiAgeRatingKt;
import com.melvero.mca.gvpclient.model.uniapi.UniapiGenre;
import com.melvero.mca.gvpclient.model.uniapi.UniapiGenreKt;
import com.melvero.mca.gvpclient.model.uniapi.UniapiImage;
import com.melvero.mca.gvpclient.model.uniapi.UniapiImageKt;

import app.gvp.util.ImageUrlFinder;

import java.util.List;

/**
 * A single content item, but with very little data
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleItem implements RentedItem, L7DItem {

    /**
     * Id value that marks an item as empty: isEmpty compares id to it, and getProviderId returns
     * it when no producer is present. An item deserialized without an ID key keeps the long
     * default 0, which equals this value.
     */
    public static final long EMPTY_ID = 0;

    @JsonProperty(value = "AFTDQualities")
    public int aftdQualities;

    @JsonProperty(value = "AgeRating")
    public UniapiAgeRating _ageRating;

    @JsonProperty(value = "CanWatch")
    public CanWatch canWatch;

    @JsonProperty(value = "CommercializationType")
    public int commercializationType;

    @JsonProperty(value = "TransparentProvider")
    public int transparentProvider;

    @JsonProperty(value = "DateEnd")
    public long dateEnd;

    @JsonProperty(value = "DateStart")
    public long dateStart;

    @JsonProperty(value = "Distributor")
    public Distributor distributor;

    @JsonProperty(value = "Producer")
    public Producer producer;

    /**
     * Starts at -1, so a payload without a Duration key leaves -1 in place and getDuration returns
     * it. A real 0 sent in the JSON stays distinguishable from a missing value.
     */
    @JsonProperty(value = "Duration")
    public int duration = -1;

    /**
     * Has the same -1 default as duration, kept when ClosingCreditsStartTime is absent from the
     * JSON.
     */
    @JsonProperty(value = "ClosingCreditsStartTime")
    public int closingCreditsStartTime = -1;

    @JsonProperty(value = "Genres")
    public List<UniapiGenre> _genres;

    @JsonProperty(value = "Hd")
    public boolean hd;

    @JsonProperty(value = "ID")
    public long id;

    @JsonProperty(value = "ItemData")
    public UniapiImage itemData;

    @JsonProperty(value = "Medias")
    public List<Media> medias;

    /**
     * Raw movie type code; getMovieType, getCatalogItemType and getProductTypeId all derive their
     * results from it through MovieType.fromInt.
     */
    @JsonProperty(value = "Type")
    public int movieType;

    /**
     * Fallback image list: compact uses it only when resizableImages is null, and toString does
     * not print it.
     */
    @JsonProperty(value = "Images")
    public List<UniapiImage> _images;

    /**
     * Preferred image source for compact, and the only list read by getVideoFrameImageUrl.
     */
    @JsonProperty(value = "ResizableImages")
    public List<UniapiImage> resizableImages;

    @JsonProperty(value = "ShortDescription")
    public String shortDescription;

    @JsonProperty(value = "Description")
    public String description;

    @JsonProperty(value = "Source")
    public int source;

    @JsonProperty(value = "Stars")
    public float stars;

    @JsonProperty(value = "Staff")
    public List<Staff> staff;

    @JsonProperty(value = "Subtitles")
    public List<Subtitle> subtitles;

    @JsonProperty(value = "SeriesId")
    public long seriesId;

    @JsonProperty(value = "SeriesName")
    public String seriesName;

    @JsonProperty(value = "SeasonId")
    public long seasonId;

    @JsonProperty(value = "SeasonNumber")
    public int seasonNumber;

    @JsonProperty(value = "ChildrenCount")
    public long childrenCount;

    @JsonProperty(value = "OrderEpisode")
    public int orderEpisode;

    @JsonProperty(value = "Tags")
    public List<Tag> tags;

    @JsonProperty(value = "Title")
    public String title;

    @JsonProperty(value = "Trailers")
    public List<Media> trailers;

    @JsonProperty(value = "Year")
    public int year;

    @JsonProperty(value = "ReleaseDate")
    public long releaseDate;

    @JsonProperty(value = "LicenseEnd")
    public long licenseEnd;

    @JsonProperty(value = "CanAcquire")
    public boolean canAcquire;

    @JsonProperty(value = "Subscriptions")
    public List<Long> subscriptions;

    @JsonProperty(value = "Descriptors")
    public List<String> descriptors;

    /**
     * These model fields are ignored by Jackson and stay null until compact converts the matching
     * raw fields.
     */
    @JsonIgnore
    public AgeRating ageRating;

    @JsonIgnore
    public Images images;

    @JsonIgnore
    public List<Genre> genres;

    /**
     * Converts the raw lists of this item into model attributes
     *
     * @param item Raw UniApi content
     */
    public static void compact(SimpleItem item) {
        // A null item is a no-op, so a null parse result can be passed without a prior check.
        if (item == null) {
            return;
        }

        // A non-null resizableImages wins even when it is empty; _images is consulted only when
        // resizableImages is null. Example: an empty resizableImages and an _images with two
        // entries give images built from the empty list.
        List<UniapiImage> images = item.resizableImages != null ?
                item.resizableImages : item._images;

        // Each conversion runs only when its raw field is present. Otherwise the model field keeps
        // its previous value rather than being reset, so calling compact again after clearing a
        // raw list leaves the old model data in place.
        if (images != null) {
            item.images = UniapiImageKt.toModel(images);
        }

        if (item._genres != null) {
            item.genres = UniapiGenreKt.toModel(item._genres);
        }

        if (item._ageRating != null) {
            item.ageRating = UniapiAgeRatingKt.toModel(item._ageRating);
        }
    }

    @Override
    public CatalogItemType getCatalogItemType() {
        // Two-step mapping: the stored int becomes a MovieType, which in turn selects the
        // CatalogItemType.
        return CatalogItemType.fromMovieType(MovieType.fromInt(movieType));
    }

    @Override
    public int getChildrenCount() {
        // Narrowing cast from long: a count above Integer.MAX_VALUE does not fit in int and keeps
        // only its low 32 bits.
        return (int) childrenCount;
    }

    @Override
    public long getCommercialId() {
        // Returns the same id as getId; no separate commercial id is stored.
        return id;
    }

    @Override
    public CommercializationType getCommercializationType() {
        return CommercializationType.fromInt(commercializationType);
    }

    @Override
    public String getCoverImageUrl() {
        // Null until compact has set images, so this getter and the other image getters return
        // null for an item that was only deserialized.
        return images != null ? images.coverImageUrl : null;
    }

    @Override
    public String getDistributor() {
        return distributor != null ? distributor.title : null;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getEditorialImageUrl() {
        return images != null ? images.bannerImageUrl : null;
    }

    @Override
    public long getExpirationDate() {
        // Reads canWatch without a null check, so the item must carry a CanWatch object or this
        // throws NullPointerException; getRentedStartDate has the same precondition.
        return canWatch.expirationDate;
    }

    @Override
    public List<Genre> getGenres() {
        return genres;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getLandscapeCoverImageUrl() {
        return images != null ? images.landscapeCoverImageUrl : null;
    }

    @Override
    public MovieType getMovieType() {
        return MovieType.fromInt(movieType);
    }

    @Override
    public int getOrderEpisode() {
        return orderEpisode;
    }

    @Override
    public long getProductTypeId() {
        // Derived rather than stored: the MovieType from movieType is mapped to a ProductType, and
        // its numeric value is returned.
        return ProductType.fromMovieType(getMovieType()).value();
    }

    @Override
    public long getProviderId() {
        // Returns EMPTY_ID as the provider when the JSON had no Producer.
        return producer != null ? producer.id : EMPTY_ID;
    }

    @Override
    public long getReleaseDate() {
        return releaseDate;
    }

    @Override
    public long getRentedStartDate() {
        return canWatch.startDate;
    }

    @Override
    public int getSeasonNumber() {
        return seasonNumber;
    }

    @Override
    public String getSerieName() {
        return seriesName;
    }

    @Override
    public List<Long> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Not an interface override; it converts the raw int through TransparentProviderType.fromInt
     * on each call.
     */
    public TransparentProviderType getTransparentProviderType() {
        return TransparentProviderType.fromInt(transparentProvider);
    }

    @Override
    public String getVideoFrameImageUrl() {
        // Searches resizableImages directly instead of the compacted images, so it works before
        // compact runs but never looks at _images.
        return ImageUrlFinder.findImageUrl(resizableImages, ImageType.VIDEOFRAME);
    }

    @Override
    public boolean isEmpty() {
        // True for a newly created item or one parsed without an ID, since both leave id at 0.
        return id == EMPTY_ID;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTrackID() {
        // Always returns null; this item type carries no track id.
        return null;
    }

    @Override
    public String toString() {
        // Prints raw and converted fields side by side, so before compact the ageRating, images
        // and genres entries show null.
        return "SimpleItem{" +
                "aftdQualities=" + aftdQualities +
                ", _ageRating=" + _ageRating +
                ", canWatch=" + canWatch +
                ", commercializationType=" + commercializationType +
                ", transparentProvider=" + transparentProvider +
                ", dateEnd=" + dateEnd +
                ", dateStart=" + dateStart +
                ", distributor=" + distributor +
                ", producer=" + producer +
                ", duration=" + duration +
                ", closingCreditsStartTime=" + closingCreditsStartTime +
                ", _genres=" + _genres +
                ", hd=" + hd +
                ", id=" + id +
                ", itemData=" + itemData +
                ", medias=" + medias +
                ", movieType=" + movieType +
                ", resizableImages=" + resizableImages +
                ", shortDescription='" + shortDescription + '\'' +
                ", description='" + description + '\'' +
                ", source=" + source +
                ", stars=" + stars +
                ", staff=" + staff +
                ", subtitles=" + subtitles +
                ", seriesId=" + seriesId +
                ", seriesName='" + seriesName + '\'' +
                ", seasonId=" + seasonId +
                ", seasonNumber=" + seasonNumber +
                ", orderEpisode=" + orderEpisode +
                ", tags=" + tags +
                ", title='" + title + '\'' +
                ", trailers=" + trailers +
                ", year=" + year +
                ", licenseEnd=" + licenseEnd +
                ", canAcquire=" + canAcquire +
                ", subscriptions=" + subscriptions +
                ", releaseDate=" + releaseDate +
                ", childrenCount=" + childrenCount +
                ", descriptors=" + descriptors +
                ", ageRating=" + ageRating +
                ", images=" + images +
                ", genres=" + genres +
                '}';
    }
}
