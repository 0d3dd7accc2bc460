/*
 * Holds a push notification payload that Jackson maps from JSON keys onto public fields; toString
 * renders the fields on one line.
 */
package app.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GcmNotification {
    @JsonProperty("notificationid") public int notificationId;
    @JsonProperty("title") public String title;
    @JsonProperty("subtext") public String subtext;
    @JsonProperty("description") public String description;
    @JsonProperty("image") public String image;
    /**
     * When the JSON lacks id, type or eventstart, these fields keep their -1 default, so -1 marks
     * a missing value; notificationId has no such default and stays 0.
     */
    @JsonProperty("id") public long id = -1;
    @JsonProperty("type") public int type = -1;
    @JsonProperty("url") public String url;
    @JsonProperty("eventstart") public long eventStart = -1;
    @JsonProperty("freeurl") public String freeUrl;

    @Override
    public String toString() {
        return "GCMNotification [" +
                "notificationId="+ notificationId +
                " title="+ title +
                ", subtext="+ subtext +
                ", description="+ description +
                ", image=" + image +
                ", id=" + id +
                ", type="+ type +
                ", url="+ url +
                ", eventstart="+ eventStart +
                 ", freeurl="+ freeUrl +
                ", freeurl="+ freeUrl +
                "]";
    }
}
