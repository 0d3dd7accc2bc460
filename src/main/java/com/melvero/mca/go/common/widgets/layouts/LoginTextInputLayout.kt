/*
 * A TextInputLayout that restyles its error text every time an error is set. It gives the error a
 * blended background, full width and fixed padding.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.textfield.TextInputLayout
import com.tid.enjoy.R

class LoginTextInputLayout : TextInputLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun tintErrorView() {
        // Looks up the error view by the material library's internal id. If that view is absent,
        // nothing is styled.
        findViewById<TextView>(R.id.textinput_error)?.let { textInputErrorView ->
            textInputErrorView.setBackgroundColor(
                ColorUtils.blendARGB(
                    ContextCompat.getColor(textInputErrorView.context, R.color.black),
                    ContextCompat.getColor(textInputErrorView.context, R.color.background_activity_login_error),
                    0.2f
                )
            )
            textInputErrorView.apply {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // The padding values are raw pixels, not dp, so their visual size changes with
                // screen density.
                setPadding(20,15,20,15)
            }
        }
    }

    override fun setError(error: CharSequence?) {
        // super runs first so the error view already holds the new state before it is restyled.
        // Clearing with null still reapplies the styling.
        super.setError(error)
        tintErrorView()
    }
}
