/*
 * Receives the outcome of a single device integrity check as a boolean.
 */
package app.drm;

public interface IntegrityCallback {

    void onIntegrityChecked(boolean secure);
}
