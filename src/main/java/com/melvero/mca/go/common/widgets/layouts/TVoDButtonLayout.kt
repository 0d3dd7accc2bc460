/*
 * Fixes a detail button to the TVoD background. Every constructor applies it after super returns,
 * and setEnabled does nothing. The background and clickability set up at construction therefore
 * stay in place.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tid.enjoy.R

class TVoDButtonLayout : ButtonLayout {
	/**
	 * Public, so callers can put this background back after something else has replaced it.
	 */
	fun applyBackground() {
		findViewById<LinearLayout>(R.id.linear_container_detail_button).setBackgroundResource(R.drawable.background_tvod_button)
	}
	// Enabled state changes are ignored for this button.
	override fun setEnabled(enabled: Boolean) {}
	
	
	// CONSTRUCTORS
	constructor(context: Context) : super(context)                                                       { applyBackground() }
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)                           { applyBackground() }
	constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs) { applyBackground() }
	
	
	// COMPANION
	companion object {
		private val TAG = TVoDButtonLayout::class.java.simpleName
	}
}
