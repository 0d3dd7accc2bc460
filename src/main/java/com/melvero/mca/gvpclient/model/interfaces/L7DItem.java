package com.melvero.mca.gvpclient.model.interfaces;


/**
 * A catalogue or catch-up (last 7 days) item.
 */
public interface L7DItem extends VoDItem, VideoFrameItem {
    long getReleaseDate();

    String getDistributor();

    String getSerieName();
}
