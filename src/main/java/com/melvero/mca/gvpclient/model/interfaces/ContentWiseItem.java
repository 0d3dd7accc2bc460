package com.melvero.mca.gvpclient.model.interfaces;


/**
 * An item that recommendations (ContentWise) track by its track id.
 */
public interface ContentWiseItem {
    String getTrackID();
}
