/*
 * Holds a link or banner entry read from JSON that points at a catalog item by id and pid and
 * carries a start date and URL. Banner and commercial ids both resolve to catalogItemId, not to
 * the link's own id, and the product type is fixed at UNKNOWN. Commercialization type and
 * subscriptions are not read from the payload; they stay null until setCommercializationInfo fills
 * them. equals and hashCode use the same eight values, so links that differ only in title,
 * description or images compare equal and hash alike.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.app.Images;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem;
import com.melvero.mca.gvpclient.model.interfaces.Item;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.ProductType;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoLink extends QuadezoItem implements BannerItem, CommercializationItem, Item {

    public static final String TAG = "QuadezoLink";

    @JsonProperty("CatalogItemId")
    public long catalogItemId;

    @JsonProperty("CatalogItemPid")
    public String catalogItemPid;

    @JsonProperty("DateStart")
    public long dateStart;

    @JsonProperty("Url")
    public String url;

    /**
     * Null after deserialization until setCommercializationInfo or a direct assignment sets it
     * together with subscriptions.
     */
    public CommercializationType commercializationType;
    public List<Long> subscriptions;

    public QuadezoLink() {}

    /**
     * Returns the linked catalog item's id, the same value getCommercialId gives.
     */
    @Override
    public long getBannerId() {
        return catalogItemId;
    }

    @Override
    public String getBannerImageUrl() {
        return images != null ? images.bannerImageUrl : null;
    }

    @Override
    public String getCatalogItemPid() {
        return catalogItemPid;
    }

    @Override
    public CatalogItemType getCatalogItemType() {
        return type;
    }

    @Override
    public long getCommercialId() {
        return catalogItemId;
    }

    @Override
    public CommercializationType getCommercializationType() {
        return commercializationType;
    }

    /**
     * Uses shortDescription whenever it is non-null, even if it is empty; description is the
     * fallback only when shortDescription is null.
     */
    @Override
    public String getDescription() {
        return shortDescription == null ?
                description :
                shortDescription;
    }

    @Override
    public String getName() {
        return title;
    }

    /**
     * Fixed at ProductType.UNKNOWN whatever the catalog item type is.
     */
    @Override
    public long getProductTypeId() {
        return ProductType.UNKNOWN.value();
    }

    @Override
    public long getStartDate() {
        return dateStart;
    }

    @Override
    public List<Long> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Copies the given ids into a new list, so later changes to the caller's list don't reach this
     * link. A null or empty argument leaves an empty list, so subscriptions is non-null after any
     * call. The type is stored as given, null included.
     */
    public void setCommercializationInfo(CommercializationType commercializationType, List<Long> subscriptionIds) {
        this.commercializationType = commercializationType;
        if (subscriptionIds != null && !subscriptionIds.isEmpty()) {
            this.subscriptions = new ArrayList<>(subscriptionIds);
        } else {
            this.subscriptions = new ArrayList<>();
        }
    }

    @Override
    public String toString() {
        // Prints this class's own fields first, then the inherited ones.
        return "QuadezoLink{" +
                "catalogItemId=" + catalogItemId +
                ", catalogItemPid='" + catalogItemPid + '\'' +
                ", dateStart=" + dateStart +
                ", url='" + url + '\'' +
                ", commercializationType=" + commercializationType +
                ", subscriptions=" + subscriptions +
                ", trackId='" + trackId + '\'' +
                ", pid='" + pid + '\'' +
                ", _title='" + title + '\'' +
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class must match exactly, so a subclass instance never equals an QuadezoLink.
        if (o == null || QuadezoLink.class != o.getClass()) return false;

        QuadezoLink that = (QuadezoLink) o;

        // Compares the same fields that hashCode mixes, so links that are equal always hash
        // equally. Enum fields compare by identity, while lists and strings use null-safe equals.
        if (getId() != that.getId()) return false;
        if (catalogItemId != that.catalogItemId) return false;
        if (dateStart != that.dateStart) return false;
        if (type != that.type) return false;
        if (commercializationType != that.commercializationType) return false;
        if (subscriptions != null ? !subscriptions.equals(that.subscriptions) : that.subscriptions != null)
            return false;
        if (catalogItemPid != null ? !catalogItemPid.equals(that.catalogItemPid) : that.catalogItemPid != null)
            return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high and low halves, so an id of 0x100000002
        // gives 2 ^ 1 = 3. Each field is then mixed in with the factor 31, and null fields
        // contribute 0.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (commercializationType != null ? commercializationType.hashCode() : 0);
        result = 31 * result + (subscriptions != null ? subscriptions.hashCode() : 0);
        result = 31 * result + (int) (catalogItemId ^ (catalogItemId >>> 32));
        result = 31 * result + (catalogItemPid != null ? catalogItemPid.hashCode() : 0);
        result = 31 * result + (int) (dateStart ^ (dateStart >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
