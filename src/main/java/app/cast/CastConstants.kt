/*
 * Exposes the simple name of this object's class as a shared string.
 */
package app.cast

object CastConstants {
    val className = CastConstants::class.java.simpleName
}
