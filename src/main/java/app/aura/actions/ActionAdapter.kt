/*
 * Shows a list of ActionState values as rows in a RecyclerView and reports a tap on a row to the
 * ScheduleListener, passing that row's action. Each row's title is chosen by matching the action
 * to one string resource. setItems swaps in a new list and redraws every row. The list is the
 * adapter's only state.
 */
package app.aura.actions

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.util.getStringFromRes
import app.util.inflate
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class ActionAdapter(private val listener: ScheduleListener) :
    RecyclerView.Adapter<ActionAdapter.ActionViewHolder>() {

    /**
     * Starts empty, so no rows show until setItems is called.
     */
    private var items = listOf<ActionState>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val action = items[position]
        holder.bind(action)
        // The click listener is set again on every bind. A recycled row view therefore reports the
        // action it shows now, not the one it showed before.
        holder.itemView.setOnClickListener {
            listener.onActionClicked(action)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        return ActionViewHolder(
            parent.inflate(R.layout.item_aura_action)
        )
    }

    class ActionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(action: ActionState) {
            // All branches write to the same action_title view and differ only in the string
            // resource they use.
            when (action) {
                ActionState.MileMexAction -> {
                    itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                        itemView.getStringFromRes(R.string.aura_detail_milemex_action)
                }
                ActionState.PlayAction -> {
                    itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                        itemView.getStringFromRes(R.string.aura_detail_play_action)
                }
                ActionState.TrailerAction -> {
                    itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                        itemView.getStringFromRes(R.string.aura_detail_trailer_action)
                }
                ActionState.DetailAction -> {
                    itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                        itemView.getStringFromRes(R.string.aura_detail_detail_action)
                }
                ActionState.ShareAction -> {
                    itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                        itemView.getStringFromRes(R.string.aura_detail_share_action)
                }
            }
        }
    }

    fun setItems(items: List<ActionState>) {
        this.items = items
        // There is no diff against the old list, so every row is rebound, even when the list is
        // unchanged.
        notifyDataSetChanged()
    }
}
