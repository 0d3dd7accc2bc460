/*
 * Lists finished recording schedules in one of two row layouts, chosen by
 * GvpSession.isRecordingAllowed(): a resume row with a progress bar, or a plain row.
 * updateRecordings diffs the new list against the current one before replacing it. setResumeData
 * stores progress keyed by each schedule's id string, then asks matching rows for a partial rebind
 * with the "RESUME_UPDATE" payload, which only redraws progress. Each full bind looks the channel
 * up in LiveChannelRepository and wires title and options clicks to the RecordingActionListener.
 * The companion's isPortraitMode is shared by all instances and read when rows are created and
 * bound.
 */
package app.amazon.state

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.aura.api.GvpSession
import app.live.channels.LiveChannelRepository
import app.common.DeviceUtils
import app.util.ServiceProvider
import app.util.gone
import com.melvero.mca.go.common.widgets.images.PVRImageView
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.layouts.LabelDetailLayout
import com.melvero.mca.go.common.widgets.layouts.ResumeLayout
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.tid.enjoy.R
import pvr.ui.diff.RecordingScheduleDiffCallback

class FinishedRecordingsAdapter(context: Context?, width: Int, height: Int) :
    RecyclerView.Adapter<FinishedRecordingsAdapter.RecordingViewHolder>() {
    private val inflater: LayoutInflater
    private val recordings: ArrayList<PVRRecordingSchedule>
    /**
     * Marks keyed by row position; entries are only ever deleted here, by removeItem,
     * clearRemovalMark and refreshRecording.
     */
    private val pendingRemovals: SparseBooleanArray
    /**
     * Cover size from the constructor, applied as a fixed size to every row's cover container.
     */
    private val coverWidth: Int
    private val coverHeight: Int
    private var listener: RecordingActionListener? = null
    /**
     * Keyed by schedule.id.toString(), the same key used when binding and in the partial update.
     */
    private var resumeData = HashMap<String, ItemResumeData>()

    /**
     * Common base so the adapter can hand out either row type from one onCreateViewHolder.
     */
    open class RecordingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * isPortrait only decides at construction whether the duration label is looked up; bind reads
     * the companion's isPortraitMode instead.
     */
    internal class PlainRecordingViewHolder(
        itemView: View,
        isPortrait: Boolean,
        coverWidth: Int,
        coverHeight: Int
    ) : RecordingViewHolder(itemView) {
        var coverContainer: View
        var channelCover: ChannelImageView
        var recordingImage: PVRImageView
        var labelDetail: LabelDetailLayout
        var titelText: DecoratorTextView
        lateinit var subtitleText: DecoratorTextView
        var timeText: DecoratorTextView
        // Stays null in portrait, which is why it is only touched through a safe call.
        var durationText: DecoratorTextView? = null
        var optionsButton: View
        fun bind(
            schedule: PVRRecordingSchedule,
            channel: LiveChannel?,
            listener: RecordingActionListener?
        ) {
            // Plain rows hide the label detail that resume rows fill with PVR info.
            labelDetail.gone()
            titelText.setTitleText(schedule)
            // The channel is forwarded even when null; with no listener set the click does
            // nothing.
            titelText.setOnClickListener(PlainTitleClickListener(schedule, listener, channel))
            timeText.setScheduledTimeText(schedule, true)
            channelCover.setChannelImage(channel, ImageView.ScaleType.FIT_CENTER)
            recordingImage.setRecordingImage(schedule)
            // If the shared mode changed to landscape after this holder was built in portrait,
            // durationText is still null and the safe call skips it.
            if (!isPortraitMode) {
                durationText?.setDurationText(schedule)
            }
            optionsButton.setOnClickListener(PlainOptionsClickListener(listener, schedule))
        }

        private class PlainTitleClickListener(
            private val schedule: PVRRecordingSchedule,
            private val listener: RecordingActionListener?,
            private val channel: LiveChannel?
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.onPlayClick(schedule, channel)
            }
        }

        private class PlainOptionsClickListener(
            private val listener: RecordingActionListener?,
            private val schedule: PVRRecordingSchedule
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.onOptionsClick(schedule)
            }
        }

        // Kotlin runs initializers in declaration order, so durationText's null initializer runs
        // before this block and the assignment below is not overwritten.
        init {
            coverContainer = itemView.findViewById(R.id.container_channel_portrait_cover)
            channelCover = itemView.findViewById(R.id.image_channel_portrait_cover)
            recordingImage = itemView.findViewById(R.id.image_recording)
            labelDetail = itemView.findViewById(R.id.label_mytv_finished_recordings)
            titelText = itemView.findViewById(R.id.text_title_mytv_finished_recordings)
            subtitleText = itemView.findViewById(R.id.text_subtitle_mytv_finished_recordings)
            timeText = itemView.findViewById(R.id.text_time_mytv_finished_recordings)
            optionsButton = itemView.findViewById(R.id.options_button)
            coverContainer.layoutParams = LinearLayout.LayoutParams(coverWidth, coverHeight)
            // The channel logo is 90% of the cover width, truncated: a 201 px cover gives 180 px.
            channelCover.setWidth((coverWidth * 0.9).toInt())
            // The duration label only exists in the landscape layout
            if (!isPortrait) {
                durationText = itemView.findViewById(R.id.text_duration_mytv_finished_recordings)
            }
        }
    }

    internal class ResumeRecordingViewHolder(
        itemView: View,
        coverWidth: Int,
        coverHeight: Int
    ) : RecordingViewHolder(itemView) {
        var coverContainer: View
        var channelCover: ChannelImageView
        var recordingImage: PVRImageView
        var labelDetail: LabelDetailLayout
        var titelText: DecoratorTextView
        var subtitleText: DecoratorTextView
        var resumeLayout: ResumeLayout
        var optionsButton: View
        /**
         * Both bar sizes are 12% of the screen, read once here: a 1080 px wide screen gives (1080
         * * 0.12).toInt() = 129.
         */
        var resumeBarWidth: Int
        var resumeBarHeight: Int

        fun updateResume(
            schedule: PVRRecordingSchedule,
            actualResumeData: ItemResumeData?
        ) {
            // Portrait uses the width-based size, landscape the height-based one, both fixed when
            // the holder was built.
            val barWidth = if (isPortraitMode) {
                resumeBarWidth
            } else {
                resumeBarHeight
            }
            resumeLayout.setProgressBarWidth(barWidth)
            resumeLayout.setResume(schedule, actualResumeData)
        }

        fun bind(
            schedule: PVRRecordingSchedule,
            channel: LiveChannel?,
            actualResumeData: ItemResumeData?,
            listener: RecordingActionListener?
        ) {
            labelDetail.setPVRInfo(schedule, channel)
            titelText.setTitleText(schedule)
            titelText.setOnClickListener(
                ResumeTitleClickListener(
                    titelText,
                    schedule,
                    channel,
                    listener
                )
            )
            // Shares the same method the "RESUME_UPDATE" partial rebind calls, so full and partial
            // binds draw progress the same way.
            updateResume(schedule, actualResumeData)
            channelCover.setChannelImage(channel, ImageView.ScaleType.FIT_CENTER)
            recordingImage.setRecordingImage(schedule)
            optionsButton.setOnClickListener(ResumeOptionsClickListener(listener, schedule))
        }

        private class ResumeTitleClickListener(
            private val titleText: DecoratorTextView,
            private val schedule: PVRRecordingSchedule,
            private val channel: LiveChannel?,
            private val listener: RecordingActionListener?
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                // Unlike the plain row, a title click is ignored when the schedule's channel is
                // unknown.
                if (channel != null) {
                    listener?.onPlayClick(schedule, channel)
                }
            }
        }

        private class ResumeOptionsClickListener(
            private val listener: RecordingActionListener?,
            private val schedule: PVRRecordingSchedule
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.onOptionsClick(schedule)
            }
        }

        init {
            coverContainer = itemView.findViewById(R.id.container_channel_portrait_cover)
            channelCover = itemView.findViewById(R.id.image_channel_portrait_cover)
            recordingImage = itemView.findViewById(R.id.image_recording)
            labelDetail = itemView.findViewById(R.id.label_mytv_finished_recordings)
            titelText = itemView.findViewById(R.id.text_title_mytv_finished_recordings)
            subtitleText = itemView.findViewById(R.id.text_subtitle_mytv_finished_recordings)
            resumeLayout = itemView.findViewById(R.id.widget_resume)
            optionsButton = itemView.findViewById(R.id.options_button)
            resumeBarWidth = (DeviceUtils.getScreenWidth(itemView.context) * 0.12).toInt()
            resumeBarHeight = (DeviceUtils.getScreenHeight(itemView.context) * 0.12).toInt()
            coverContainer.layoutParams = LinearLayout.LayoutParams(coverWidth, coverHeight)
            channelCover.setWidth((coverWidth * 0.9).toInt())
        }
    }

    override fun getItemCount(): Int {
        return recordings.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on the session, not the position, so every row uses the same
        // layout.
        return if (GvpSession.isRecordingAllowed()) {
            FINISHED_RECORDINGS_C_PVR
        } else FINISHED_RECORDINGS_R_PVR
    }

    fun setListener(listener: RecordingActionListener?) {
        this.listener = listener
    }

    fun removeItem(position: Int) {
        // Out-of-range positions change nothing in the list but still reach clearRemovalMark.
        if (position > -1 && position < recordings.size) {
            recordings.removeAt(position)
            notifyItemRemoved(position)
        }
        clearRemovalMark(position)
    }

    fun indexOf(schedule: PVRRecordingSchedule?): Int {
        // Relies on the schedule's equals; gives -1 for null or absent schedules.
        return recordings.indexOf(schedule)
    }

    /**
     * Returns the index the schedule had, or -1 when nothing was removed.
     */
    fun removeRecording(schedule: PVRRecordingSchedule?): Int {
        val position = indexOf(schedule)
        if (position > -1) {
            removeItem(position)
        }
        return position
    }

    fun clearRemovalMark(position: Int) {
        pendingRemovals.delete(position)
    }

    fun refreshRecording(schedule: PVRRecordingSchedule?) {
        val position = indexOf(schedule)
        // Runs even for -1; when the schedule is not found, every row is redrawn instead of one.
        clearRemovalMark(position)
        if (position > -1) {
            refreshItem(position)
        } else {
            notifyDataSetChanged()
        }
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    fun updateRecordings(newRecordings: List<PVRRecordingSchedule>?) {
        // A null list is ignored and leaves the current rows as they are.
        if (newRecordings != null) {
            // The diff must be computed before clear(), because the callback is given this same
            // list object as the old contents; dispatching after the replace lets RecyclerView see
            // the new data.
            val diffResult =
                DiffUtil.calculateDiff(RecordingScheduleDiffCallback(recordings, newRecordings))
            recordings.clear()
            recordings.addAll(newRecordings)
            diffResult.dispatchUpdatesTo(this)
        }
    }

    fun setProtected(protectedSchedule: PVRRecordingSchedule, isProtected: Boolean) {
        // Ids are compared as strings and only the first match is changed, in place; no notify is
        // sent here.
        val protectedId = protectedSchedule.id.toString()
        for (schedule in recordings) {
            if (protectedId == schedule.id.toString()) {
                schedule.isProtected = isProtected
                break
            }
        }
    }

    fun setResumeData(data: HashMap<String, ItemResumeData>) {
        resumeData = data
        // An empty map is still stored, so later binds show no progress, but no row is notified
        // now.
        if(resumeData.size == 0) {
            return
        }
        for (i in recordings.indices) {
            val schedule = recordings[i]
            val scheduleId = schedule.id.toString()
            val itemResumeData = resumeData.get(scheduleId)
            if (itemResumeData != null) {
                // Only rows whose schedule has an entry get the payload; the string must match the
                // check in the payload-aware onBindViewHolder.
                notifyItemChanged(i, "RESUME_UPDATE")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingViewHolder {
        val itemView: View
        // Resume rows use the cpvr layout, plain rows the rpvr layout with the current shared
        // portrait flag.
        return if (viewType == FINISHED_RECORDINGS_C_PVR) {
            itemView = inflater.inflate(R.layout.item_mytv_finished_recordings_cpvr, parent, false)
            ResumeRecordingViewHolder(
                itemView,
                coverWidth,
                coverHeight
            )
        } else {
            itemView = inflater.inflate(
                R.layout.item_mytv_finished_recordings_rpvr,
                parent,
                false
            )
            PlainRecordingViewHolder(
                itemView,
                isPortraitMode,
                coverWidth,
                coverHeight
            )
        }
    }

    override fun onBindViewHolder(holder: RecordingViewHolder, position: Int) {
        val schedule = recordings[position]
        // The channel is looked up on every full bind and may be null.
        val channel = ServiceProvider.getProvider()
            .get<LiveChannelRepository>(LiveChannelRepository::class, null, null)
            .selectLiveChannelById(schedule.channelReferenceId)

        // The cast follows the same session check that chose the holder in onCreateViewHolder.
        if (getItemViewType(position) == FINISHED_RECORDINGS_C_PVR) {
            val recording = schedule.id.toString()
            val actualResumeData: ItemResumeData? = resumeData[recording]
            val resumeHolder = holder as ResumeRecordingViewHolder
            resumeHolder.bind(schedule, channel, actualResumeData, listener)
        } else {
            val plainHolder = holder as PlainRecordingViewHolder
            plainHolder.bind(schedule, channel, listener)
        }
    }

    override fun onBindViewHolder(
        holder: RecordingViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // With no payloads, the base class falls through to the full bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads.get(0) == "RESUME_UPDATE" && holder is ResumeRecordingViewHolder) {
            // Partial update: only refresh the resume progress
            val schedule = recordings[position]
            val recording = schedule.id.toString()
            val actualResumeData: ItemResumeData? = resumeData.get(recording)
            holder.updateResume(schedule, actualResumeData)
        }
    }

    interface RecordingActionListener {
        fun onPlayClick(schedule: PVRRecordingSchedule?, channel: LiveChannel?)
        fun onOptionsClick(schedule: PVRRecordingSchedule?)
    }

    companion object {
        private val TAG: String? = FinishedRecordingsAdapter::class.java.getSimpleName()
        private val FINISHED_RECORDINGS_R_PVR: Int = 0
        private val FINISHED_RECORDINGS_C_PVR: Int = 1

        /**
         * Shared by all adapter instances; false until updatePortraitMode is called.
         */
        @JvmStatic
        var isPortraitMode: Boolean = false

        /**
         * Call before rows are created and bound, since holders read the flag at both points.
         */
        fun updatePortraitMode(context: Context) {
            isPortraitMode = DeviceUtils.isPortrait(context)
        }
    }

    init {
        // Runs after the property declarations above, filling the vals they left unassigned.
        inflater = LayoutInflater.from(context)
        recordings = ArrayList<PVRRecordingSchedule>()
        pendingRemovals = SparseBooleanArray()
        coverWidth = width
        coverHeight = height
    }
}
