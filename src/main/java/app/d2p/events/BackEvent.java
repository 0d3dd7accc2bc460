/*
 * Stateless back-press marker event, posted as its shared INSTANCE.
 */
package app.d2p.events;

public final class BackEvent {

	public static final BackEvent INSTANCE = new BackEvent();
}
