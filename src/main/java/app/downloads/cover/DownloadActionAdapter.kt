/*
 * Shows the cover dialog's action labels as rows: setItems replaces the whole list and redraws,
 * and a row tap hands its label text back to the host's onText, which identifies the action purely
 * by that text.
 */
package app.downloads.cover

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.util.inflate
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class DownloadActionAdapter(private val host: TextListener) : RecyclerView.Adapter<DownloadActionAdapter.ActionViewHolder>() {
    private var items: List<String> = mutableListOf()

    override fun getItemCount() = items.size
    
    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) =
        items[position].let { title ->
            holder.bindTitle(title)
            // The listener is reset on every bind, so a rebound row reports its current label.
            holder.itemView.setOnClickListener { host.onText(title) }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ActionViewHolder(parent.inflate(R.layout.item_d2p_cover))

    fun setItems(titles: List<String>) {
        items = titles
        notifyDataSetChanged()
    }

    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindTitle(title: String) {
            itemView.findViewById<DecoratorTextView>(ViewIds.download_cover_title).text = title
        }
    }
}
