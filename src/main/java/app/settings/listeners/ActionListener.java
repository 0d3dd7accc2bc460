/*
 * Callback contract for a single action with no arguments, fired through onAction.
 */
package app.settings.listeners;

public interface ActionListener {

    void onAction();
}
