/*
 * Shows the seasons list as spinner rows labelled with the season string and the season number,
 * and marks selectedIndex only in the drop-down.
 */
package app.detail.livebuttons

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.tid.enjoy.R

/**
 * Season spinner of the detail screens: one "Season N" row a season, the selected one marked in
 * the drop-down.
 */
class SeasonSpinnerAdapter(private val context: Context) : BaseAdapter() {

    var seasons: List<SeasonItem> = emptyList()
        set(value) {
            field = value
            // Notifying makes the spinner redraw with the new list; setting selectedIndex triggers
            // no such refresh.
            notifyDataSetChanged()
        }

    /**
     * -1 matches no position, so no drop-down row is marked until a caller sets it.
     */
    var selectedIndex = -1

    override fun getCount() = seasons.size

    override fun getItem(position: Int): SeasonItem = seasons[position]

    /**
     * Uses the season's own id as the row id rather than its position.
     */
    override fun getItemId(position: Int) = getItem(position).id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: inflate(android.R.layout.simple_spinner_item, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: inflate(android.R.layout.simple_spinner_dropdown_item, parent), position).apply {
            // Assigned on every bind, so a recycled row loses an earlier mark.
            isSelected = position == selectedIndex
        }

    private fun inflate(layout: Int, parent: ViewGroup) = LayoutInflater.from(context).inflate(layout, parent, false)

    private fun bind(view: View, position: Int): View {
        (view as TextView).text = "${context.getString(R.string.season)} ${getItem(position).seasonNumber}"
        return view
    }
}
