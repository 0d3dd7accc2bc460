/*
 * Shows a cover image and one button that opens an activation URL passed in by the caller.
 * newInstance stores the URL in the fragment arguments, onCreate reads it back, and onViewCreated
 * binds the views. The cover comes from the catalog source's hard-bundle item, sized to the screen
 * width.
 */
package app.activation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics2.AnalyticsTracker
import app.catalog3.CatalogSource
import app.common.DeviceUtils
import app.d2p.events.BaseNavigator
import app.vod.detail.BaseDetailFragment
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.inject

class AmazonActivationFragment  : BaseDetailFragment(), KoinComponent {

    private val repository: CatalogSource by inject()

    companion object Factory {
        val TAG = AmazonActivationFragment::class.java.simpleName

        // The URL travels in arguments rather than a constructor, so it is restored when the
        // framework recreates the fragment; null is allowed.
        fun newInstance(amazonUrl: String?): AmazonActivationFragment {
            return AmazonActivationFragment().apply {
                arguments = Bundle().apply {
                    putString("amazonUrl", amazonUrl)
                }
            }
        }
    }

    private var amazonUrl : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Stays null when no URL was given.
            amazonUrl = it.getString("amazonUrl", null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_amazon_activation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * Binds the cover image and the activation button
     */
    private fun bindViews() {
        val amazonImage = requireView().findViewById<CoverImageView>(R.id.image_amazon_activation)
        var width = DeviceUtils.getScreenWidth(amazonImage.context)
        if(DeviceUtils.isTablet(amazonImage.context)) {
            // Tablets use 90% of the screen width, so 1200 px becomes 1080 px; phones use the full
            // width.
            width = (width * 0.9).toInt()
        }
        amazonImage.setEditorialCover(repository.getHardBundleItem(), width)

        val btn = requireView().findViewById<ButtonLayout>(R.id.button_amazon_activation)
        btn.setText(R.string.amazon_hard_bundle_activation_url_button)
        btn.setOnClickListener {
            // Passes amazonUrl as it is, null included, then records the click for analytics.
            BaseNavigator.showMessage(amazonUrl)
            AnalyticsTracker.trackAmazonActivationClick(btn.context)
        }
    }

    /**
     * No work is needed when the content is hidden or shown.
     */
    override fun onContentHidden() {
        // no op
    }

    override fun onContentShown() {
        // no op
    }
}
