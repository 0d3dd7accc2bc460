/*
 * Maps any context and environment string to the fixed label "prod".
 */
package app.config.env;

import android.content.Context;

public class EnvironmentResolver {

    public static String resolveEnvironment(Context context, String environment) {
        return "prod";
    }
}
