/*
 * Declares a one-method interface through which a Payload is handed to a listener.
 */
package app.resources;

public interface Callback {
	void onResult(Payload payload);
}
