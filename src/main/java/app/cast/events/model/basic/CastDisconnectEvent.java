/*
 * Immutable carrier of one int errorCode, fixed at construction. Equality and hash rest on that
 * code alone, and the hash is simply the code itself, so two events with errorCode 3 are equal and
 * both hash to 3.
 */
package app.cast.events.model.basic;

public final class CastDisconnectEvent {
    public final int errorCode;

    public final int getErrorCode() {
        return this.errorCode;
    }

    public CastDisconnectEvent(int i) {
        this.errorCode = i;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CastDisconnectEvent) {
                if (this.errorCode == ((CastDisconnectEvent) obj).errorCode) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.errorCode;
    }

    public String toString() {
        return "OnCastDisconnectEvent(errorCode=" + this.errorCode + ")";
    }
}
