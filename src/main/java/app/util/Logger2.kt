/*
 * Logging contract with four levels, each taking a subtag; only error takes a Throwable, empty by
 * default.
 */
package app.util

import arrow.core.Option

interface Logger2 {

    fun log(subtag: String, message: String)
    fun debug(subtag: String, message: String)
    fun error(subtag: String, message: String, throwable: Option<Throwable> = Option.empty())
    fun warning(subtag: String, message: String)
}
