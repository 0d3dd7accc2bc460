/*
 * Carries a possibly null live channel, printed under a custom label.
 */
package player.seekbar.events

import com.melvero.mca.gvpclient.model.app.LiveChannel

data class ChannelSelectedEvent(val liveChannel: LiveChannel?) {
  override fun toString(): String {
    return "ChannelSelectedEvent(liveChannel=$liveChannel)"
  }
}
