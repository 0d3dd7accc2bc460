/*
 * Wraps one int newState, set once in the constructor. equals matches on that value only and
 * hashCode returns it unchanged, so events built from the same state code compare equal; for
 * example, two events built from 4 both hash to 4.
 */
package app.cast.events.model.basic;

public final class CastStateChangedEvent {
    public final int newState;

    public final int getNewState() {
        return this.newState;
    }

    public CastStateChangedEvent(int i) {
        this.newState = i;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CastStateChangedEvent) {
                if (this.newState == ((CastStateChangedEvent) obj).newState) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.newState;
    }

    public String toString() {
        return "OnCastStateChangedEvent(newState=" + this.newState + ")";
    }
}
