/*
 * Keeps no fields and declares a single int accessor, getIdleReason.
 */
package app.cast.events.model;

public final class CastIdleEventInfo {

    public final int getIdleReason() {
        throw null;
    }
}
