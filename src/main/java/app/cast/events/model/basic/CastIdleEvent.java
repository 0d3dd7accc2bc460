/*
 * Holds a single int idleReason that the constructor sets and nothing changes afterwards. equals
 * compares only that value and hashCode returns it directly, so new CastIdleEvent(2) equals any
 * other event built from 2 and hashes to 2.
 */
package app.cast.events.model.basic;

public final class CastIdleEvent {
    public final int idleReason;

    public final int getIdleReason() {
        return this.idleReason;
    }

    public CastIdleEvent(int i) {
        this.idleReason = i;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CastIdleEvent) {
                if (this.idleReason == ((CastIdleEvent) obj).idleReason) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.idleReason;
    }

    public String toString() {
        return "OnCastIdleEvent(idleReason=" + this.idleReason + ")";
    }
}
