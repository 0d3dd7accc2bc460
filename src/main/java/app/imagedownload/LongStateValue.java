package app.imagedownload;

/**
 * Holds the given long, boxed to Long, as the state's only value.
 */
public final class LongStateValue extends TagResult {
    public LongStateValue(long value) {
        super(Long.valueOf(value), null);
    }
}
