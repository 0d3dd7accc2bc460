/*
 * Holds one mutable long time, set from the constructor's first argument.
 */
package app.amazon.activation;

public class TimeStamp {
    public long time = -1;

    public TimeStamp(long j, long j2) {
        this.time = j;
    }

    public long getTime() {
        return this.time;
    }
}
