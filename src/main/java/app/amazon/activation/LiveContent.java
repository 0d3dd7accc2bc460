/*
 * Describes a live item by channel, content id and enabled flag, with title and subtitle read from
 * the stored breadcrumb.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

public class LiveContent extends BaseContent {
    public boolean enabled = false;
    public long fallbackId = -1;
    public analytics.Breadcrumb meta;
    public LiveSchedule schedule;
    public long contentId = -1;

    public final void bindContext(boolean z, analytics.Breadcrumb breadcrumb) {
        this.meta = breadcrumb;
    }

    public long getChannelId() {
        LiveSchedule liveSchedule = this.schedule;
        // The constructor never sets schedule, so unless a caller assigns the public field, the
        // fallback id is returned; e.g. fallbackId 12 gives 12.
        long channelId = liveSchedule != null ? liveSchedule.channelId : this.fallbackId;
        return (long) channelId;
    }

    public long getContentId() {
        return this.contentId;
    }

    /**
     * Reads the stored breadcrumb on every call instead of copying at construction, so it reflects
     * later changes to meta.
     */
    public String getTitle() {
        return this.meta.getTrackId();
    }

    public String getSubtitle() {
        return this.meta.getUxReference();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public LiveContent(long fallbackId, boolean contextFlag, long contentId, boolean enabled, analytics.Breadcrumb breadcrumb) {
        super(breadcrumb.getEventType());
        bindContext(contextFlag, breadcrumb);
        this.fallbackId = fallbackId;
        this.contentId = contentId;
        this.enabled = enabled;
    }
}
