/*
 * Snapshots a live schedule together with breadcrumb data: title, subtitle, position, content type
 * and duration are copied once in the constructor, so later changes to the breadcrumb are not seen
 * here.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import app.analytics.model2.ContentType2;

public class LiveScheduleContent extends BaseContent {
    public ContentType2 accessType;
    public int duration;
    public int number;
    public LiveSchedule schedule = null;
    public String title;
    public String subtitle;

    /**
     * A null breadcrumb throws at the super call before anything is stored.
     */
    public LiveScheduleContent(LiveSchedule liveSchedule, analytics.Breadcrumb breadcrumb) {
        super(breadcrumb.getEventType());
        this.schedule = liveSchedule;
        this.title = breadcrumb.getTrackId();
        this.subtitle = breadcrumb.getUxReference();
        analytics.BreadcrumbItemList itemList = breadcrumb.getItemList();
        // Without an item list, number keeps its default of 0.
        if (itemList != null) {
            this.number = itemList.getPosition();
        }
        this.accessType = breadcrumb.getContentType();
        // duration takes the breadcrumb's getNotificationId() value as is, with no conversion.
        this.duration = breadcrumb.getNotificationId();
    }

    public ContentType2 getAccessType() {
        return this.accessType;
    }

    public LiveSchedule getSchedule() {
        return this.schedule;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getNumber() {
        return this.number;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }
}
