/*
 * Stand-in of Firebase Instance ID's result (no registry serves it here): this install's id and
 * its push token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
