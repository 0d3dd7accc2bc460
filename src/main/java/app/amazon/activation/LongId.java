/*
 * Immutable wrapper around a single long value set at construction.
 */
package app.amazon.activation;

public class LongId {
    public final long value;

    public LongId(long j) {
        this.value = j;
    }

    public long getValue() {
        return this.value;
    }
}
