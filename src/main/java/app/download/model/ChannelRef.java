/*
 * Pairs a channel's title with its numeric id in public, mutable fields.
 */
package app.download.model;

public class ChannelRef {

    public String title;
    public long channelId;

    public ChannelRef(String title, long channelId) {
        this.title = title;
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }
}
