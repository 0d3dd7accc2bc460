package com.melvero.mca.gvpclient.model.interfaces;


/**
 * A rented item: when the rent began and when it expires.
 */
public interface RentedItem extends VoDItem, SerieItem {
    long getRentedStartDate();

    long getExpirationDate();
}
