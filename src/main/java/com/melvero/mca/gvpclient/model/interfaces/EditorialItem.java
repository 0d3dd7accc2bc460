package com.melvero.mca.gvpclient.model.interfaces;


/**
 * An item shown with an editorial (banner) image.
 */
public interface EditorialItem extends Item {
    String getEditorialImageUrl();
}
