package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.aura.api.GvpSession
import app.common.DeviceUtils
import app.d2p.events.SectionNavigator
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class NoSubscribedContentLayout : ConstraintLayout {
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		
		// Both values are read on every attach, so the link reflects the session as it is when the
		// view is shown.
		val previewMode = GvpSession.instance2.hasSubscriptionsArea()
		val linkContent = GvpSession.instance2.getOnlineChannelLink()

		// The subscriptions area wins; the online channel link is only used without it, and it is
		// passed to openUrl.
		if (previewMode) {
			with(findViewById<DecoratorTextView>(R.id.text_no_content_for_subscription_link)) {
				setText(R.string.filter_commercial_offer_subscriptions_link)
				setOnClickListener { SectionNavigator.openSubscriptions() }
			}
		}
		else if (!linkContent.isNullOrBlank()) {
			with(findViewById<DecoratorTextView>(R.id.text_no_content_for_subscription_link)) {
				setText(R.string.filter_commercial_offer_online_channel_link)
				setOnClickListener { DeviceUtils.openUrl(linkContent, context) }
			}
		}
		else {
			// Neither a subscriptions area nor a non-blank online channel link, so the link is hidden.
			with (findViewById<DecoratorTextView>(R.id.text_no_content_for_subscription_link)) {
				visibility = View.GONE
			}
		}
	}
	
	
	// CONSTRUCTORS
	constructor(context: Context?) : super(context)
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs)
}
