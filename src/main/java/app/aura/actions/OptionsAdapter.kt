package app.aura.actions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.databinding.ViewIds
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

/**
 * Custom adapter for spinner containing option strings
 *
 */
class OptionsAdapter(context: Context, private val allOptions: Array<String>) :
    ArrayAdapter<String>(context, 0, allOptions) {

    /**
     * Currently visible options, all options when adapter is created
     */
    private var visibleOptions = allOptions


    /**
     * Getter for adapter item count
     *
     * @return Item count
     */
    override fun getCount(): Int {
        // Counts only the visible prefix, so the spinner never offers options beyond the count
        // passed to setVisibleCount.
        return visibleOptions.size
    }

    /**
     * Getter for specific view used to display option value in a spinner view
     *
     * @param position View position
     * @param convertView View
     * @param parent ViewGroup
     * @return View
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val optionValue = visibleOptions[position]

        // Reuses convertView when given and inflates only otherwise. The text is always rewritten
        // because a reused view still holds an earlier option.
        var optionView = convertView
        if (optionView == null) {
            optionView = LayoutInflater.from(context)
                .inflate(R.layout.item_aura_option, parent, false)
        }

        val optionNameTextView =
            optionView!!.findViewById<DecoratorTextView>(ViewIds.textView_option)
        optionNameTextView.text = optionValue

        return optionView
    }

    /**
     * Sets visible option count
     *
     * @param visibleCount Visible option count, all options when null
     */
    fun setVisibleCount(visibleCount: Int? = null) {

        // The end index of copyOfRange is exclusive, so a count of 2 on four options keeps the
        // first two. A negative count or one above allOptions.size throws. Null restores all
        // options.
        visibleOptions = visibleCount?.let { allOptions.copyOfRange(0, it) } ?: allOptions

        notifyDataSetChanged()
    }

}
