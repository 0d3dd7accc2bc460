/*
 * Mutable holder for one stream URL, reachable directly or through accessors.
 */
package app.drm.player;

public class PlayerConfig {
	public String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String draggedLinkUrl) {
		url = draggedLinkUrl;
	}
	
}
