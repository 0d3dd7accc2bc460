/*
 * Displays a list of AlfredElement entries in a RecyclerView. Each entry gets one inflated
 * item_aura_help cell whose message view shows the entry's display_text. setItems replaces the
 * whole list, and onBindViewHolder then reads it by position.
 */
package app.aura.oidc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import com.melvero.mca.aura.model.AlfredElement
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class HelpAdapter : RecyclerView.Adapter<HelpAdapter.HelpViewHolder>() {

    private var items: List<AlfredElement> = mutableListOf()

    class HelpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageView: DecoratorTextView = itemView.findViewById<DecoratorTextView>(ViewIds.aura_help_message)

        fun bind(item: AlfredElement) {
            messageView.text = item.display_text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing false for attachToRoot leaves attaching the cell to the RecyclerView.
        val cell = layoutInflater.inflate(R.layout.item_aura_help, parent, false)
        return HelpViewHolder(cell)
    }

    override fun onBindViewHolder(holder: HelpViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    fun setItems(newItems: List<AlfredElement>) {
        items = newItems
        // No diff between the old and new lists is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
