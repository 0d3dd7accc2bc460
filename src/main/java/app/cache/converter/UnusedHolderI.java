/*
 * Final, not instantiable outside itself; class initialization creates one instance.
 */
package app.cache.converter;

public final class UnusedHolderI {
    static {
        new UnusedHolderI();
    }

    private UnusedHolderI() {
    }
}
