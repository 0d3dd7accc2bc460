/*
 * Calls ModuleRegistry.initModules at most once per successful run; the flag is set only after
 * that call returns.
 */
package app.aura.profile;

import app.di.modules2.ModuleRegistry;

public final class InitGuard {
    public static boolean initialized;

    public static final void ensureInitialized() {
        if (!initialized) {
            ModuleRegistry.initModules();
            initialized = true;
        }
    }
}
