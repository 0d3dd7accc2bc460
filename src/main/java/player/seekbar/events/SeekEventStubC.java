/*
 * Empty final class with no state and only a public no-argument constructor.
 */
package player.seekbar.events;

public final class SeekEventStubC {
    public SeekEventStubC() {
    }
}
