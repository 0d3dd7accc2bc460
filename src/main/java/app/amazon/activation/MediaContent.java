/*
 * Describes a playable VOD item with its media type, live flag and breadcrumb-derived title and
 * subtitle, all set through one bind step called from the constructor.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.type.MediaType;

public class MediaContent extends BaseContent {
    public boolean live;
    public app.model.vod.VodPlayableItem source;
    public String title;
    public String subtitle;
    public MediaType type;

    public MediaContent(app.model.vod.VodPlayableItem vodPlayableItem, MediaType mediaType, boolean z, analytics.Breadcrumb breadcrumb) {
        super(breadcrumb.getEventType());
        this.title = null;
        this.subtitle = null;
        this.live = false;
        // The defaults just above are overwritten here; bindState is final, so no subclass
        // override can run on a half-built object.
        bindState(vodPlayableItem, mediaType, z, breadcrumb);
    }

    /**
     * Can be called again later to rebind all five fields at once; the public fields also stay
     * directly writable.
     */
    public final void bindState(app.model.vod.VodPlayableItem source, MediaType type, boolean live, analytics.Breadcrumb breadcrumb) {
        this.title = breadcrumb.getTrackId();
        this.subtitle = breadcrumb.getUxReference();
        this.type = type;
        this.source = source;
        this.live = live;
    }

    public MediaType getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public app.model.vod.VodPlayableItem getSource() {
        return this.source;
    }

    public boolean isLive() {
        return this.live;
    }
}
