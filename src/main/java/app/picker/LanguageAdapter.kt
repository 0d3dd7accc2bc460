/*
 * Shows Track names as radio buttons with one row drawn checked at a time. Replacing items or
 * checking a button calls notifyDataSetChanged, and each rebind checks only the row whose position
 * equals selectedPosition, so the previously checked row is cleared by that redraw, not by the
 * listener.
 */
package app.picker

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.model.Track
import app.util.inflate
import com.tid.enjoy.R

class LanguageAdapter: RecyclerView.Adapter<LanguageAdapter.ItemHolder>(){

    var items: List<Track> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Kept when items is replaced, so selectedItem throws IndexOutOfBoundsException when the
     * list is empty or has no entry at this index.
     */
    var selectedPosition = 0
    val selectedItem: Track get() = items[selectedPosition]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
       return ItemHolder(parent.inflate(R.layout.item_alert_string))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        // The checked state comes only from selectedPosition, never from what a recycled button
        // showed before.
        holder.bind(item, selectedPosition == position) 
        holder.radioButton.setOnCheckedChangeListener(ItemCheckListener(item, this, holder, position))
    }

    class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val radioButton: RadioButton = itemView.findViewById(ViewIds.radio_button_preference_language)

        fun bind(item: Track, checked: Boolean) {
            radioButton.text = item.name
            radioButton.isChecked = checked

        }
    }

    class ItemCheckListener(item: Track, private val adapter: LanguageAdapter, holder: ItemHolder, private val position: Int): CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Only a check changes the selection; unchecking is ignored, since the full redraw
            // after the new check clears the old row.
            if(isChecked) {
                adapter.selectedPosition = position
                adapter.notifyDataSetChanged()
            }
        }
    }


}
