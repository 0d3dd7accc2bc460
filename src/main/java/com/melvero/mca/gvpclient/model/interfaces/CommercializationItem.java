package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;

import java.util.List;

/**
 * An item with the way it is sold and the subscriptions that hold it.
 */
public interface CommercializationItem {
    CatalogItemType getCatalogItemType();

    long getCommercialId();

    CommercializationType getCommercializationType();

    long getProductTypeId();

    List<Long> getSubscriptions();
}
