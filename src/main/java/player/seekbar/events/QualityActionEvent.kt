/*
 * Holds a quality id and a nullable title, with custom printing.
 */
package player.seekbar.events

data class QualityActionEvent(val qualityId: Int, val title: String?) {
  override fun toString(): String {
    return "OnClickQualityActionItemEvent(qualityId=$qualityId, title=$title)"
  }
}
