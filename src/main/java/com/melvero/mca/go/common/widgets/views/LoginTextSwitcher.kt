/*
 * A TextSwitcher whose two factories build centered white DecoratorTextViews that differ only in
 * text size and Open Sans weight. Pick one factory before showing any text, because the switcher
 * creates its TextViews from the factory.
 */
package com.melvero.mca.go.common.widgets.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextSwitcher

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class LoginTextSwitcher : TextSwitcher {

    private val tag: String = LoginTextSwitcher::class.java.simpleName

    /**
     * This is the only constructor, and it needs a non-null AttributeSet, so the view is meant to
     * be inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Shared by both factories, so colour and alignment stay the same whichever style is chosen.
     */
    private fun setGravityAndTextColor(textView: DecoratorTextView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.white))
        textView.gravity = Gravity.CENTER
    }

    fun setSemiboldFactory() {
        setFactory {
            DecoratorTextView(context).apply {
                setGravityAndTextColor(this)
                // getDimension already returns pixels for the current density, so the size is set
                // in COMPLEX_UNIT_PX to avoid scaling it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.textsize_mid))
                typeface = ResourcesCompat.getFont(context, R.font.opensans_semibold)
            }
        }
    }

    fun setRegularFactory() {
        setFactory {
            DecoratorTextView(context).apply {
                setGravityAndTextColor(this)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.textsize))
                typeface = ResourcesCompat.getFont(context, R.font.opensans_regular)
            }
        }
    }

}
