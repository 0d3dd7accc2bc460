package com.melvero.mca.gvpclient.model.interfaces;


/**
 * A banner of the home screen, linking to a catalogue item or an address.
 */
public interface BannerItem {
    long getBannerId();

    String getBannerImageUrl();

    String getCatalogItemPid();

    com.melvero.mca.gvpclient.model.type.CatalogItemType getCatalogItemType();

    String getDescription();

    String getName();

    long getStartDate();

    String getUrl();
}
