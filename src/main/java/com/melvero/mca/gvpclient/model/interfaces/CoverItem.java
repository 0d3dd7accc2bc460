package com.melvero.mca.gvpclient.model.interfaces;


/**
 * An item shown with a portrait cover image.
 */
public interface CoverItem extends Item {
    String getCoverImageUrl();
}
