package com.melvero.mca.gvpclient.model.interfaces;


/**
 * An item shown with a frame of its video.
 */
public interface VideoFrameItem extends Item {
    String getVideoFrameImageUrl();
}
