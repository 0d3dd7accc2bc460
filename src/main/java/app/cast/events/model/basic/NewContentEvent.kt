/*
 * Holds a nullable title and an integer content id, with custom printing.
 */
package app.cast.events.model.basic

data class NewContentEvent(val title: String?, val contentId: Int) {
  override fun toString(): String {
    return "CCNewContentEvent(title=$title, contentId=$contentId)"
  }
}
