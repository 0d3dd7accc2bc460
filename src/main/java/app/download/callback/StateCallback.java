/*
 * Reports whether the channel with the given id is currently loading.
 */
package app.download.callback;

public interface StateCallback {

    void onStateChanged(long channelId, boolean isLoading);
}
