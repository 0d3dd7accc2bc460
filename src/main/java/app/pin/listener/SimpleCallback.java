/*
 * Declares one no-argument callback, onAction, which returns nothing.
 */
package app.pin.listener;

public interface SimpleCallback {

    void onAction();

}
