/*
 * Process-wide logger that writes to Android's Log under the shared TAG. Each message is prefixed
 * with the caller's tag and the current thread's id and name.
 */
package e.g.a.a.c.logging

import android.util.Log

object Logger2 {
    var TAG = "PayTVLib"

    var enabled = true

    fun buildPrefix(tag: String): StringBuilder {
        val builder = StringBuilder()
        // An empty tag drops the bracketed part: tag "Net" on thread 12 "main" gives "[Net] [12,
        // main] ", while "" gives " [12, main] ".
        if (tag != "") {
            builder.append("[").append(tag).append("]")
        }
        return builder
            .append(" [").append(Thread.currentThread().id)
            .append(", ").append(Thread.currentThread().name)
            .append("] ")
    }


    fun error(tag: String, message: String) {
        Log.e(TAG, buildPrefix(tag).append(message).toString())
    }

    fun debug(tag: String, message: String) {
        if (enabled) {
            // The message is built but not written to the log
            buildPrefix(tag).append(message).toString()
        }
    }

    fun errorWithThrowable(tag: String, message: String, e: Throwable) {
        Log.e(TAG, buildPrefix(tag).append(message).toString(), e)
    }
}
