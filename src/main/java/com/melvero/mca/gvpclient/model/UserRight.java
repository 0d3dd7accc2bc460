/*
 * Describes one purchased right from JSON: the catalog item it covers, its quality, status and
 * dates. getCatalogItemPid builds a string id from the item type and the numeric id.
 * canBeCancelled combines the stored codes with the two constants.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRight {
    public static final int CANCELLABLE_PURCHASE_STATUS_ID = 9;
    public final static int DEVICE_TYPE_FOR_SYSTEMS = 402;

    @JsonProperty(value = "CatalogItemType")
    public int catalogItemType;

    @JsonProperty(value = "CatalogItemId")
    public long catalogItemId;

    @JsonProperty(value = "Quality")
    public int quality;

    @JsonProperty(value = "EndDate")
    public long endDate;

    @JsonProperty(value = "StatusId")
    public int statusId;

    @JsonProperty(value = "DeviceTypeId")
    public int deviceType;

    @JsonProperty(value = "PurchaseStartDate")
    public int purchaseDate;

    @JsonProperty(value = "IsAdult")
    public boolean isAdult;

    public String getCatalogItemPid() {
        // Concatenates the content-API type string for catalogItemType with the numeric id, so
        // catalogItemId 42 yields that type string followed by 42.
        return CatalogItemType.getContentApiTypeString(CatalogItemType.fromInt(catalogItemType)) + catalogItemId;
    }

    /**
     * Indicates if a UserRight can be cancelled
     */
    public boolean canBeCancelled() {
        // All three conditions must hold: a subscription, status 9 and a device type other than
        // 402. For example, a subscription in status 9 bought with device type 402 is not
        // cancellable.
        return catalogItemType == CatalogItemType.SUBSCRIPTION.value() &&
                statusId == CANCELLABLE_PURCHASE_STATUS_ID && deviceType != DEVICE_TYPE_FOR_SYSTEMS;
    }

    /**
     * Returns the PurchaseStatus for an UserRight
     *
     * @return Purchase Status type
     */
    public PurchaseStatusType getPurchaseStatusType() {
        return PurchaseStatusType.fromInt(statusId);
    }

    @Override
    public String toString() {
        return "UserRight [catalogItemType=" + catalogItemType + ", catalogItemId=" + catalogItemId + ", expiration=" + endDate + "]";
    }

}
