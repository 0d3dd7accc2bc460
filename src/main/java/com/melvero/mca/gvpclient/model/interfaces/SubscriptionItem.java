package com.melvero.mca.gvpclient.model.interfaces;


/**
 * A subscription (package) that can be subscribed to.
 */
public interface SubscriptionItem extends Item {
    String getTitle();
}
