/*
 * Public-field track description whose natural ordering follows the order field.
 */
package app.model;

import app.model.type.TrackType;

public class Track implements Comparable<Track> {

    public int id;
    public String name;
    public String language;
    public TrackType type;
    public String url;
    public int order;
    public int bitrate;

    @Override
    public int compareTo(Track other) {
        // Difference of the two orders: 1 against 3 gives -2, so sorting puts the lower order
        // first.
        return this.order - other.order;
    }

    @Override
    public String toString() {
        return "Track [id=" + id + ", order=" + order + ", language=" + language + ", bitrate=" + bitrate + "]";
    }
}
