/*
 * Fetches the Logger2 instance from the ServiceProvider root scope by its Kotlin class, with no
 * qualifier and no parameters.
 */
package app.di.modules;

import app.util.Logger2;
import app.util.ServiceProvider;

import kotlin.jvm.internal.Reflection;

public final class ServiceLocator {

    public static final Logger2 getPlaybackService() {
        return (Logger2) ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(Logger2.class), null, null);
    }
}
