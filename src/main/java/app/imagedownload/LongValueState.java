package app.imagedownload;

/**
 * Wraps the given long, boxed to Long, as the state's only value.
 */
public final class LongValueState extends TagResult {
    public LongValueState(long value) {
        super(Long.valueOf(value), null);
    }
}
