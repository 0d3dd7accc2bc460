/*
 * Callback for an edited string value, or for cancelling the edit.
 */
package app.settings.listeners;

public interface StringListener {

    void onValueChanged(String value);

    void onCancelled();

}
