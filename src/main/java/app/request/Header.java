/*
 * Plain holder for one request header with a name, a value and a HeaderMode. All three are set
 * through the setters in the constructor and stay mutable afterwards.
 */
package app.request;

public class Header {

    /**
     * Five modes naming host, type, both in either order, or none; the mode is stored here but not
     * interpreted.
     */
    public enum HeaderMode {
        kHeaderHost,
        kHeaderType,
        kHeaderHostAndType,
        kHeaderTypeAndHost,
        kHeaderNone
    }

    public HeaderMode mode;

    public String name;
    public String value;

    public Header(HeaderMode mode, String name, String value) {
        this.setMode(mode);

        this.setName(name);
        this.setValue(value);
    }

    public void setMode(HeaderMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public HeaderMode getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }
}
