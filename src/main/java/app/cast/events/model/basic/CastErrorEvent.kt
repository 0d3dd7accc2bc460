/*
 * Holds a nullable error message and prints it under a custom label.
 */
package app.cast.events.model.basic

data class CastErrorEvent(val message: String?) {
  override fun toString(): String {
    return "OnCastErrorEvent(message=$message)"
  }
}
