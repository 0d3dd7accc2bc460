/*
 * Returns the global Koin container, so Koin must already be started.
 */
package app.util;

public final class ServiceProvider {
    public static final org.koin.core.Koin getProvider() {
        return org.koin.core.context.GlobalContext.get().getKoin();
    }
}
