/*
 * Callback that delivers a chosen string key-value pair or a notice that it was cleared.
 */
package app.settings.listeners;

public interface PairListener {

    void onResult(String key, String value);

    void onCleared();
}
