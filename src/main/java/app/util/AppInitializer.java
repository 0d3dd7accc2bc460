/*
 * Initialization hook that takes the Application. Its body is empty, so calling it has no effect.
 */
package app.util;

import android.app.Application;

public final class AppInitializer {

    public static final void initialize(final Application application){

    }
}
