/*
 * Receives DrmManager's start status: 0 for success, or -1, -1000 or -1001.
 */
package app.drm;

public interface StatusCallback {

    void onResult(int code);
}
