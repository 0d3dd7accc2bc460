/*
 * Supplies rounded drawables for the primary, secondary and disabled states by overriding
 * ButtonLayout's three background getters. It adds no state or logic of its own.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.tid.enjoy.R

class RoundedButtonLayout : ButtonLayout {
	@DrawableRes override fun getPrimaryBackground() : Int {
		return R.drawable.background_primary_button_rounded
	}
	@DrawableRes override fun getSecondaryBackground() : Int {
		return R.drawable.background_secondary_button_rounded
	}
	@DrawableRes override fun getDisabledBackground() : Int {
		return R.drawable.background_button_disabled_rounded
	}
	
	
	// CONSTRUCTORS
	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs)
}
