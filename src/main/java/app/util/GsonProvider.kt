/*
 * Holds one shared Gson with default settings, created when GsonProvider is first used.
 */
package app.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object GsonProvider {
    val gson: Gson = GsonBuilder().create()
}
