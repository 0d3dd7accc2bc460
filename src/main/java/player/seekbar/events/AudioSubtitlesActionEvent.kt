/*
 * Wraps a Track and reads its id, subtitle and type into fields at construction. Equality compares
 * only the Track.
 */
package player.seekbar.events

import app.popup.menu.TrackPopover.TrackType
import app.popup.track.Track

data class AudioSubtitlesActionEvent(val actionItem: Track) {

  val id: Long = actionItem.id

  val value: String = actionItem.subtitle

  val type:TrackType = actionItem.type

  override fun toString(): String {
    return "OnClickAudioSubtitlesActionItemEvent(actionItem=$actionItem)"
  }
}
