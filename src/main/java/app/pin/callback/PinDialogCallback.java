/*
 * Declares one no-argument callback, onComplete, which returns nothing.
 */
package app.pin.callback;

public interface PinDialogCallback {

    void onComplete();

}
