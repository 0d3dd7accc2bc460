/*
 * Carries a single muted flag that is public and can be reassigned after construction; equality
 * depends only on that flag.
 */
package app.cast.events.model.basic;

public final class CastVolumeChangedEvent {
    public boolean muted;

    public final boolean isMuted() {
        return this.muted;
    }

    public CastVolumeChangedEvent(boolean muted) {
        this.muted = muted;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CastVolumeChangedEvent) {
                if (this.muted == ((CastVolumeChangedEvent) obj).muted) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns 1 when muted and 0 when not; the inner branch leaves the flag as it was, so equal
     * events always share a hash.
     */
    public int hashCode() {
        boolean z = this.muted;
                if (z) {
                    z = true;
        }
        return z ? 1 : 0;
    }

    public String toString() {
        return "OnCastVolumeChangedEvent(isMuted=" + this.muted + ")";
    }
}
