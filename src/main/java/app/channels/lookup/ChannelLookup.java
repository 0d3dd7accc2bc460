/*
 * Declares key building from a channel id and optional start time, key checks, and lookups
 * returning ResetPinResult, including one derived from a GvpError.
 */
package app.channels.lookup;

import app.pin.reset.model.ResetPinResult;

import app.gvp.error.GvpError;

public interface ChannelLookup {
    ResetPinResult lookupByKey(String key);
    boolean contains(String key);
    boolean isValid(String key);
    ResetPinResult lookup(String key);
    ResetPinResult fromError(GvpError gvpError);
    String buildKey(int channelId, Integer startTime);
    String keyFor(Integer channelId);
}
