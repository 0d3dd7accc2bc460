package app.data.async.state;

/**
 * Neither key nor value is checked for null; both fields are also public.
 */
public final class KeyValueState extends PinOutcome {
    public final java.lang.String key;
    public final java.lang.String value;
    
    public final java.lang.String getKey() {
        return key;
    }
    
    public final java.lang.String getValue() {
        return value;
    }
    
    public KeyValueState(java.lang.String key, java.lang.String value) {
        super(null);
        this.key = key;
        this.value = value;
    }
}
