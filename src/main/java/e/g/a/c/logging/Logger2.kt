/*
 * Defines a tag-plus-message logging contract at three levels, where error may also carry a
 * throwable.
 */
package e.g.a.c.logging

interface Logger2 {
    fun debug(tag: String, message: String)
    fun info(tag: String, message: String)
    fun error(tag: String, message: String, throwable: Throwable? = null)
}
