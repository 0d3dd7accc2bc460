/*
 * Declares one accessor whose declared return type is a GvpError.
 */
package app.amazon.activation;

import app.gvp.error.GvpError;

public class SubscriptionSource {
    public GvpError getSubscription() {
        throw null;
    }
}
