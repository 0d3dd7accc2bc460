package com.melvero.mca.gvpclient.model.interfaces;


/**
 * An item shown with a landscape cover image.
 */
public interface LandscapeCoverItem extends Item {
    String getLandscapeCoverImageUrl();
}
