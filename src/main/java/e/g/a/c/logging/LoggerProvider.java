/*
 * Fetches the Logger2 registered in the Koin root scope of ModuleRegistry on each call, without
 * qualifier or parameters.
 */
package e.g.a.c.logging;

import app.di.modules2.ModuleRegistry;

import kotlin.jvm.internal.Reflection;

public final class LoggerProvider {

    public static Logger2 getLogger() {
        return (Logger2) ModuleRegistry.getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(Logger2.class), null, null);
    }

}
