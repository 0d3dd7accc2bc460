package com.melvero.mca.gvpclient.model.quadezo;

/**
 * Status of a Quadezo subscription, as its ca_status attribute gives it.
 */
public enum QuadezoSubscriptionStatusType {
    ACTIVE("Active");

    public final String value;

    QuadezoSubscriptionStatusType(String value) {
        this.value = value;
    }
}
