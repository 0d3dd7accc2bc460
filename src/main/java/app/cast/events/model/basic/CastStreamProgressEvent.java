/*
 * Carries one immutable millisecond position, currentTimeMs; two events are equal exactly when
 * those positions match.
 */
package app.cast.events.model.basic;

public final class CastStreamProgressEvent {
    public final long currentTimeMs;

    public final long getCurrentTimeMs() {
        return this.currentTimeMs;
    }

    public CastStreamProgressEvent(long j) {
        this.currentTimeMs = j;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CastStreamProgressEvent) {
                if (this.currentTimeMs == ((CastStreamProgressEvent) obj).currentTimeMs) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Xors the upper 32 bits into the lower before narrowing, so 4294967297 (2^32 + 1) hashes to 0
     * while 5000 hashes to 5000.
     */
    public int hashCode() {
        long j = this.currentTimeMs;
        return (int) (j ^ (j >>> 32));
    }

    public String toString() {
        return "OnCastStreamProgress(currentTimeMs=" + this.currentTimeMs + ")";
    }
}
