/*
 * Shows a list of AmazonState values as tappable rows, each titled with a string resource picked
 * for its state. setActions swaps in a new list and redraws every row. On each bind a row gets its
 * title and a fresh click listener that hands the row's state to the TagSelectionListener given at
 * construction.
 */
package app.amazon.state

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.util.getStringFromRes
import app.util.inflate
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

internal class ActionListAdapter(private val listener: TagSelectionListener) :
    RecyclerView.Adapter<ActionListAdapter.ActionViewHolder>() {
    /**
     * Starts empty, so no rows exist until setActions is called.
     */
    private var actions: List<AmazonState> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        return ActionViewHolder(parent.inflate(R.layout.item_aura_action))
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val action = actions[position]
        holder.bindAction(action)
        // A new listener is attached on every bind, so a recycled row always reports the state at
        // its current position, not the one it showed before.
        holder.itemView.setOnClickListener(ActionClickListener(action, this, holder))
    }

    override fun getItemCount(): Int {
        return actions.size
    }

    fun setActions(actions: List<AmazonState>) {
        // The list is kept by reference, so later changes to it only appear after another notify.
        this.actions = actions
        notifyDataSetChanged()
    }

    private class ActionClickListener(
        private val action: AmazonState,
        private val adapter: ActionListAdapter,
        holder: ActionViewHolder
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The nested class reaches the adapter's private listener through the adapter
            // reference it holds.
            adapter.listener.onStateSelected(action)
        }
    }

    internal class ActionViewHolder(actionView: View) : RecyclerView.ViewHolder(actionView) {
        fun bindAction(action: AmazonState) {
            // Each of the six states sets one title; a state matching none of these branches
            // leaves the text as it was, so a recycled row would keep its previous title.
            if (action == AmazonState.Idle) {
                itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                    itemView.getStringFromRes(R.string.pvr_detail_play_action)
            } else if (action == AmazonState.Loading) {
                itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                    itemView.getStringFromRes(R.string.pvr_detail_cancel_season_action)
            } else if (action == AmazonState.Ready) {
                itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                    itemView.getStringFromRes(R.string.pvr_detail_cancel_episode_action)
            } else if (action == AmazonState.Failed) {
                itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                    itemView.getStringFromRes(R.string.pvr_detail_block_action)
            } else if (action == AmazonState.Cancelled) {
                itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                    itemView.getStringFromRes(R.string.pvr_detail_unblock_action)
            } else if (action == AmazonState.Empty) {
                itemView.findViewById<DecoratorTextView>(ViewIds.action_title).text =
                    itemView.getStringFromRes(R.string.pvr_detail_delete_action)
            }
        }
    }
}
