/*
 * Styles a detail button with the subscription background. Each constructor applies that
 * background right after super returns. setEnabled then changes the container's background and
 * clickability and the label's color for each state. When enabled, mIsPrimary from ButtonLayout
 * picks the subscription or the secondary background. When disabled, the disabled background and
 * text color are used whatever mIsPrimary is.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class SubscriptionButtonLayout : ButtonLayout {
	/**
	 * Only the container is changed here; the label color is left as it was.
	 */
	fun applyBackground() {
		findViewById<LinearLayout>(R.id.linear_container_detail_button).setBackgroundResource(R.drawable.background_subscription_button)
	}
	override fun setEnabled(enabled: Boolean) {
		when (enabled) {
			true -> {
				// Example: a secondary button that is enabled gets background_secondary_button,
				// replacing the subscription background that applyBackground set at construction.
				val idBg     =
					if (mIsPrimary) R.drawable.background_subscription_button
					else            R.drawable.background_secondary_button
				val idColor  =
					if (mIsPrimary) R.color.textcolor_primary_button
					else            R.color.textcolor_primary_button
				
				// Clickability is set on the container, so taps on it stop while the button is
				// disabled.
				with (findViewById<LinearLayout>(R.id.linear_container_detail_button)) {
					isClickable = true
					setBackgroundResource(idBg)
				}
				
				findViewById<DecoratorTextView>(R.id.text_detail_button).setTextColor(ContextCompat.getColor(context, idColor))
			}
			else   -> {
				with (findViewById<LinearLayout>(R.id.linear_container_detail_button)) {
					isClickable = false
					setBackgroundResource(R.drawable.background_button_disabled)
				}
				
				findViewById<DecoratorTextView>(R.id.text_detail_button).setTextColor(ContextCompat.getColor(context, R.color.textcolor_primary_button_disabled))
			}
		}
	}
	
	
	// CONSTRUCTORS
	constructor(context: Context) : super(context)                                                       { applyBackground() }
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)                           { applyBackground() }
	constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs) { applyBackground() }
	/**
	 * The four-argument View constructor exists only from API 21, so lint flags it when the
	 * minimum SDK is lower.
	 */
	@SuppressLint("NewApi")
	constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int, defStyleRes: Int) : super(context, attrs, defStyleAttrs, defStyleRes) { applyBackground() }
	
	
	// COMPANION
	companion object {
		private val TAG = SubscriptionButtonLayout::class.java.simpleName
	}
}
