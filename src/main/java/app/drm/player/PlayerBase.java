/*
 * Four lifecycle hooks for binding and attaching, inherited by VideoPlayer.
 */
package app.drm.player;

@SuppressWarnings("unused")
public interface PlayerBase {
	void onBind();

	void onUnbind();

	void onAttach();

	void onDetach();
}
