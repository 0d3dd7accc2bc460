/*
 * Colors the two offer tabs: the selected one white and the other in the default switch color.
 * Children are found by id and are not inflated here, so the layout must already contain both text
 * views.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.databinding.ViewIds
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class FilterCommercialOfferLayout : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * True highlights the user-offer tab and false highlights the all-offers tab. If either view
     * is missing, setTextColor fails on a null result.
     */
    fun updateOfferTabColors(isUserTabSelected: Boolean) {
        if (isUserTabSelected) {
            findViewById<DecoratorTextView>(ViewIds.text_user_offer_widget_filter_layout).setTextColor(ContextCompat.getColor(context, R.color.white))
            findViewById<DecoratorTextView>(ViewIds.text_all_offer_widget_filter_layout).setTextColor(ContextCompat.getColor(context, R.color.textcolor_switch_my_offer_default))

        } else {
            findViewById<DecoratorTextView>(ViewIds.text_user_offer_widget_filter_layout).setTextColor(ContextCompat.getColor(this.context, R.color.textcolor_switch_my_offer_default))
            findViewById<DecoratorTextView>(ViewIds.text_all_offer_widget_filter_layout).setTextColor(ContextCompat.getColor(context, R.color.white))

        }

    }

}
