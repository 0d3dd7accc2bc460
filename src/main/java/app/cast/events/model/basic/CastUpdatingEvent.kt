/*
 * Holds a nullable type text and a numeric id, printed under a custom label.
 */
package app.cast.events.model.basic

data class CastUpdatingEvent(val type: String?, val id: Long) {
  override fun toString(): String {
    return "OnCastUpdating(type=$type, id=$id)"
  }
}
