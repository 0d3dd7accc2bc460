package com.melvero.mca.gvpclient.model.interfaces;


/**
 * An item shown with its logo (a channel, a producer).
 */
public interface LogoItem extends Item {
    String getLogoImageUrl();
}
