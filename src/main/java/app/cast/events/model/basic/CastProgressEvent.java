/*
 * Pairs a playback position with a total length, both in milliseconds, and compares events by both
 * values. progressMs is fixed at construction, while durationMs is public and can be reassigned;
 * both feed equals and hashCode.
 */
package app.cast.events.model.basic;

public final class CastProgressEvent {
    public final long progressMs;
    public long durationMs;

    public final long getDurationMs() {
        return this.durationMs;
    }

    public final long getProgressMs() {
        return this.progressMs;
    }

    public CastProgressEvent(long j, long j2) {
        this.progressMs = j;
        this.durationMs = j2;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CastProgressEvent) {
                CastProgressEvent castProgressEvent = (CastProgressEvent) obj;
                if (this.progressMs == castProgressEvent.progressMs && this.durationMs == castProgressEvent.durationMs) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Folds each long into an int by xoring its two halves, then combines them as first * 31 +
     * second; for example, progress 1000 and duration 5000 give 1000 * 31 + 5000 = 36000.
     */
    public int hashCode() {
        long j = this.progressMs;
        long j2 = this.durationMs;
        return (((int) (j ^ (j >>> 32))) * 31) + ((int) (j2 ^ (j2 >>> 32)));
    }

    public String toString() {
        return "OnCastProgressEvent(progressMs=" + this.progressMs + ", durationMs=" + this.durationMs + ")";
    }
}
