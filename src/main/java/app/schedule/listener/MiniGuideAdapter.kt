/*
 * Feeds a RecyclerView list of live channels and tracks one selected channel, highlighting it and
 * offering wrap-around next and previous lookups. Both setChannels and selectChannelById go
 * through selectChannel. That method looks the id up in the current list or, when it is absent,
 * stores a placeholder LiveChannel carrying only that id. Binding compares each row's id with the
 * selection and passes the row's first program as its current one. Clicks on unselected rows go to
 * the ScheduleListener.
 */
package app.schedule.listener

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.inflate
import app.util.setTextColorRes
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.tid.enjoy.R

class MiniGuideAdapter(private var channels: List<LiveChannel>, private val listener: ScheduleListener) : RecyclerView.Adapter<MiniGuideAdapter.ChannelViewHolder>() {

  /**
   * Null until set. It may hold a placeholder that is not in channels, and then indexOf on it
   * returns -1.
   */
  private var selectedChannel: LiveChannel? = null

  /**
   * Null or empty input leaves the current list and selection untouched. Otherwise the old
   * selection is looked up again by id in the new list, so it carries over the refresh.
   */
  fun setChannels(channels: List<LiveChannel>?) {
    if (channels == null || channels.isEmpty())
      return

    this.channels = channels

    if (selectedChannel == null)
      selectedChannel = channels[0]
    else
      selectChannel(selectedChannel!!.id)

    notifyDataSetChanged()
  }

  /**
   * Returns the position of the resolved selection, or null for the -1 id or an empty list.
   */
  fun selectChannelById(idChannel: Long): Int? {

    //If we don't have any channel id we return null and assume it doesn't exists
    if (idChannel == -1L) return null

    //If there's no channels we return null
    if (channels.isEmpty()) return null

    //Save previous selected channel index
    val oldIndexSelected = channels.indexOf(selectedChannel)

    //Save and select the new channel
    selectChannel(idChannel)

    //Save selected channel index
    val newIndexChannelSelected = channels.indexOf(selectedChannel)

    //If they are not equal we refresh both items
    if (oldIndexSelected != newIndexChannelSelected) {
      notifyItemChanged(oldIndexSelected)
      notifyItemChanged(newIndexChannelSelected)
    }

    return newIndexChannelSelected
  }

  private fun selectChannel(idChannel: Long) {

    //If we don't have any channel id we do nothing
    if (idChannel == -1L) return

    // Takes the first channel whose id matches. firstOrNull yields null when no channel has that
    // id.
    selectedChannel = channels.filter { it.id == idChannel }.firstOrNull()

    //Channel not in the list: keep a placeholder carrying only the id
    if (null == selectedChannel) {
      selectedChannel = LiveChannel()
      selectedChannel!!.id = idChannel
    }
  }

  fun nextChannel(): LiveChannel? {
    val currentposition = channels.indexOf(selectedChannel)
    if (itemCount > 0) {
      // Wraps forward: the last index goes back to 0, and no selection (index -1) also gives 0.
      // For example, with 3 channels index 2 gives 0.
      val nextposition = if (currentposition < itemCount - 1) currentposition + 1 else 0
      return channels[nextposition]
    }

    return null
  }

  fun previousChannel(): LiveChannel? {

    val currentposition = channels.indexOf(selectedChannel)
    if (itemCount > 0) {
      // Wraps backward: index 0 or -1 falls back to itemCount before subtracting one. With 3
      // channels that gives 2, while index 1 gives 0.
      val prevposition = (if (currentposition > 0) currentposition else itemCount) - 1
      return channels[prevposition]
    }

    return null
  }

  /**
   * When nothing is selected yet, it defaults to the first channel and stores it as the selection.
   */
  val channelSelected: LiveChannel?
    get() {

      if (selectedChannel == null && itemCount > 0)
        selectedChannel = channels[0]
      return selectedChannel
    }

  override fun getItemCount(): Int {
    return channels.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
    return ChannelViewHolder(parent.inflate(R.layout.item_channel_list))
  }

  override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {

    val channel = channels[position]
    val current = getCurrentProgram(channel)
    // Compares by id, so a placeholder selection still highlights a row with the same id.
    val selected = selectedChannel != null && (channel.id == selectedChannel?.id)

    holder.bind(channel, current, selected, listener)
  }

  private fun getCurrentProgram(channel: LiveChannel): LiveSchedule? {
    val programs = channel.programs
    // The first entry of the program list counts as the current program. A null or empty list
    // gives null.
    return if (programs != null && programs.size >= 1) programs[0] else null
  }

  class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val channelIcon: ChannelImageView = itemView.findViewById(R.id.image_channel_icon)
    private val container: LinearLayout = itemView.findViewById(R.id.linearlayout_channel_container)
    private val channelName: DecoratorTextView = itemView.findViewById(R.id.text_channel_name)

    /**
     * Read once per holder and applied to the icon's layout params on every bind.
     */
    private val iconSize = itemView.context.resources.getDimensionPixelSize(R.dimen.size_image_miniguide)

    fun bind(channel: LiveChannel, current: LiveSchedule?, selected: Boolean, listener: ScheduleListener) {

      channelIcon.layoutParams.height = iconSize
      channelIcon.layoutParams.width = iconSize
      // The selected row's icon is drawn faded, at 0.2 alpha against 0.8 for the others.
      channelIcon.alpha = if (selected) 0.2f else 0.8f
      channelIcon.setChannelImage(channel, ImageView.ScaleType.FIT_CENTER)

      if (selected)
        channelName.setTextColorRes(R.color.textcolor_title_item_channel_list_selected)
      else
        channelName.setTextColorRes(R.color.textcolor_title_item_channel_list_on)

      channelName.setTitleText(current)

      container.setOnClickListener {

        // Clicks on the selected row are ignored. The selected flag is captured at bind time, so
        // the click reflects the state of the last bind.
        if (!selected) {
          listener.onScheduleSelected(channel, current, adapterPosition)
        }
      }

      itemView.setTag(R.id.channel_id, channel.name)
    }
  }
}
