/*
 * Lets DiffUtil compute RecyclerView updates between two recording-schedule lists, matching items
 * by id and comparing their contents with equals.
 */
package pvr.ui.diff

import androidx.recyclerview.widget.DiffUtil
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

class RecordingScheduleDiffCallback(
        private val oldList: List<PVRRecordingSchedule>,
        private val newList: List<PVRRecordingSchedule>
) : DiffUtil.Callback() {


    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (oldList[oldItemPosition] == newList[newItemPosition])
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // An equal id counts as the same schedule even if its fields changed; areContentsTheSame
        // then decides whether the item is redrawn.
        return (oldList[oldItemPosition].id == newList[newItemPosition].id)
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {

        // Returning the default payload, which is null, means changed items are rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
