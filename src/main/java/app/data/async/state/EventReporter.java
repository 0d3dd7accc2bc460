/*
 * Receives key/value events and separate close and dismiss notifications.
 */
package app.data.async.state;

public interface EventReporter {
void onEvent(String key, String value);

void onClose();

void onDismiss();
}
