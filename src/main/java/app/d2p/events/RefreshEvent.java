/*
 * Stateless refresh marker event; EventPoster.postRefresh posts its shared INSTANCE.
 */
package app.d2p.events;

public final class RefreshEvent {

  public static final RefreshEvent INSTANCE = new RefreshEvent();
}
