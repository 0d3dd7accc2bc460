/*
 * Stateless close marker event; EventPoster.postClose posts its shared INSTANCE.
 */
package app.d2p.events;

public final class CloseEvent {

  public static final CloseEvent INSTANCE = new CloseEvent();
}
