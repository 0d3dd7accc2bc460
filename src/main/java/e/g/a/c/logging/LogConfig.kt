/*
 * Exposes a fixed HTTP logging level of NONE, both as a Java static field and through a static
 * getter.
 */
package e.g.a.c.logging

import okhttp3.logging.HttpLoggingInterceptor

class LogConfig {

    companion object {
        @JvmField
        val level = HttpLoggingInterceptor.Level.NONE

        @JvmStatic
        fun getLevel(): HttpLoggingInterceptor.Level {
            return level
        }
    }

}
