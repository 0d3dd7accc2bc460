/*
 * Maps spinner positions onto the price list shifted by one, builds each row's text in a shared
 * bind step, and marks selectedPosition only in the drop-down.
 */
package app.detail.livebuttons

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.pricing.PriceFormatter
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.tid.enjoy.R

/**
 * Rent spinner of the detail buttons: position 0 is the "Rent" placeholder, each later position one
 * price of the list, labelled by PriceFormatter.
 */
class PriceSpinnerAdapter(private val context: Context, private val prices: List<PriceItem>) : BaseAdapter() {

    /**
     * Callers set this; the adapter only reads it to mark the drop-down row, and the default 0
     * marks the placeholder.
     */
    var selectedPosition = 0

    /**
     * One extra row for the placeholder, so three prices give a count of 4.
     */
    override fun getCount() = prices.size + 1

    /**
     * Position 3 maps to prices[2]; the null at 0 makes bind fall back to the rent label.
     */
    override fun getItem(position: Int): PriceItem? = if (position == 0) null else prices[position - 1]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: inflate(android.R.layout.simple_spinner_item, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: inflate(android.R.layout.simple_spinner_dropdown_item, parent), position).apply {
            // Assigned on every bind, so a recycled row loses an earlier mark.
            isSelected = position == selectedPosition
        }

    private fun inflate(layout: Int, parent: ViewGroup) = LayoutInflater.from(context).inflate(layout, parent, false)

    private fun bind(view: View, position: Int): View {
        (view as TextView).text = getItem(position)?.let { PriceFormatter.formatPriceLabel(context, it) }
            ?: context.getString(R.string.rent)
        return view
    }
}
