/*
 * Builds a row with an optional icon and a text. It inflates its layout into itself and reads both
 * values once from the TermItemLayout styleable. Each constructor calls init after super, and init
 * stores the values in text and iconResId, then pushes them to the child views. Later assignments
 * to those properties do not reach the screen.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class TermItemLayout : LinearLayout {
	private fun init(context: Context, attrs: AttributeSet? = null) {
		// Instantiate
		val layoutId = R.layout.widget_aura_term_item
		LayoutInflater.from(context).inflate(layoutId, this)
		
		// Get values from styleables
		val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.TermItemLayout, 0, 0)
		try {
			// -1 means no icon was given; the when below hides the icon for exactly that value.
			iconResId = ta.getResourceId(0, -1)
			text      = ta.getString(1)
		}
		finally {
			// Recycled in finally, so the TypedArray is released even if a read throws.
			ta.recycle()
		}
		
		// Update icon
		val termIcon = findViewById<ImageView>(R.id.term_icon)
		when (iconResId) {
			-1   -> {
				termIcon.visibility = View.GONE
			}
			else -> {
				val icon: Drawable = termIcon.resources.getDrawable(iconResId, null)
				termIcon.setImageDrawable(icon)
			}
		}

		// Update text
		val termText = findViewById<DecoratorTextView>(R.id.term_text)
		// getString returns null when the attribute is absent, so null and empty both become "".
		termText.text = if (this.text.isNullOrEmpty()) "" else text
	}
	
	
	// Data members
	var text        : String? = ""
	var iconResId   : Int = -1
	
	
	// CONSTRUCTORS
	constructor(context: Context?) : super(context)                                                       { init(context!!)                           }
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)                           { init(context,  attrs)                     }
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs) { init(context!!, attrs) }
}
