/*
 * Empty final class with no state and only a public no-argument constructor.
 */
package e.g.playback.error.model;

public final class FlagStubD {
    public FlagStubD() {
    }
}
