/*
 * Holds a nullable warning message, printed under a custom label.
 */
package app.cast.events.model.basic

data class CastWarningEvent(val message: String?) {
  override fun toString(): String {
    return "OnCastWarningEvent(message=$message)"
  }
}
