/*
 * A callback that receives a single boolean result.
 */
package app.common2;

public interface BooleanCallback {
    void onResult(boolean result);
}
