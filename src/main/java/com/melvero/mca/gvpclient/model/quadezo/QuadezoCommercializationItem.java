/*
 * Pairs the common QuadezoItem data with commercialization details and exposes them through the
 * CommercializationItem getters, which hand back the public fields as they are. Of those fields
 * only commercializationTypeStr has an explicit JSON key; the enum field commercializationType
 * sits beside it and this class does not derive one from the other.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.ProductType;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoCommercializationItem extends QuadezoItem implements CommercializationItem {

  /** The catalog item type. */
  public CatalogItemType type;

  public List<Long> subscriptions;

  public CommercializationType commercializationType;

  /**
   * Primitive, so an item whose id was never set reports 0 from getCommercialId.
   */
  public long id;

  @JsonProperty("CommercializationType")
   public String commercializationTypeStr;


   @Override
    public CatalogItemType getCatalogItemType() {
      return type;
    }

    @Override
    public long getCommercialId() {
      return id;
    }

    @Override
    public CommercializationType getCommercializationType() {
      return commercializationType;
    }

    /**
     * Returns the list field itself, not a copy.
     */
    @Override
    public List<Long> getSubscriptions() {
      return subscriptions;
    }

  /**
   * Ignores every field and always reports the UNKNOWN product type value.
   */
  @Override public long getProductTypeId() {
    return ProductType.UNKNOWN.value();
  }

  @Override
  public String toString() {
    // Includes fields inherited from QuadezoItem, such as trackId and images, so those must remain
    // visible to this subclass for it to compile.
    return "QuadezoCommercializationItem{" +
        "type=" + type +
        ", subscriptions=" + subscriptions +
        ", commercializationType=" + commercializationType +
        ", id=" + id +
        ", commercializationTypeStr='" + commercializationTypeStr + '\'' +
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
