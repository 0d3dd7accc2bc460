/*
 * Single-method callback that reports whether a request was accepted.
 */
package app.core.settings;

public interface BooleanCallback {
    void onResult(boolean accepted);
}
