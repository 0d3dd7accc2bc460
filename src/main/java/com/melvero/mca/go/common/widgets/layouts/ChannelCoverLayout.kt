/*
 * Shows a channel cover whose height follows from the given width at a 1.78 ratio. The cover holds
 * an icon over an optional background, or else a banner, or else the channel title in upper case.
 * setChannel drives everything: it clears the three child views, sizes the layout, then picks a
 * path by whether the channel has an icon URL. Each image view is hidden and made visible only
 * from its own load callback. A load that never reports back therefore leaves that view gone.
 * Every constructor runs initViews first, because the lateinit view fields must be set before any
 * other method touches them.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.gvp.util.ImageUrlBuilder
import app.ui.callback2.Callback
import app.ui.typography.FontWeight
import app.common.FontUtils
import app.util.gone
import app.util.visible
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.ImageType
import com.tid.enjoy.R
import java.util.Locale
import java.util.StringTokenizer

class ChannelCoverLayout : FrameLayout {

    private lateinit var iconImageView: CoverImageView
    /**
     * Shared by the background and banner paths. Only one of these runs for each setChannel,
     * chosen by whether an icon URL exists.
     */
    private lateinit var bgOrBannerImageView: CoverImageView
    private lateinit var channelTitleTextView: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    /**
     * A null or empty title hides the text view and leaves its old text in place. Otherwise the
     * title is shown upper-cased in the extra-bold typeface.
     */
    private fun setTitleText(title: String?) {
        if (title.isNullOrEmpty()) {
            channelTitleTextView.gone()
            return
        }

        channelTitleTextView.apply {
            // A single whitespace-separated token gets one line, and anything longer gets up to
            // two. For example, "NEWS" gets 1 line and "SPORTS HD" gets 2.
            maxLines = if ( StringTokenizer(title).countTokens() == 1) 1 else 2
            text = title.uppercase(Locale.getDefault())
            typeface = FontUtils.loadTypeface(context, FontWeight.EXTRA_BOLD)
            visible()
        }

    }

    /**
     * Inflates widget_cover_channel into this view and caches the three children. Calling any
     * other method before this throws, because the lateinit fields are still unset.
     */
    fun initViews() {
        LayoutInflater
                .from(context)
                .inflate(R.layout.widget_cover_channel, this)

        this.iconImageView = findViewById(R.id.icon_image_cover_channel)
        this.bgOrBannerImageView = findViewById(R.id.background_image_cover_channel)
        this.channelTitleTextView = findViewById(R.id.title_cover_channel)
    }

    /**
     * Runs at the start of every setChannel. A reused cover therefore shows nothing from a
     * previous channel until the new loads call back.
     */
    fun resetViews() {
        iconImageView.gone()
        iconImageView.cancelLoad()
        bgOrBannerImageView.gone()
        bgOrBannerImageView.cancelLoad()
        channelTitleTextView.gone()
        channelTitleTextView.text = ""

    }

    fun setChannel(channel: QuadezoChannel?, width: Int, showBackground: Boolean) {
        resetViews()
        // For example, a width of 356 gives 356 / 1.78 = 200, truncated to an Int.
        val height: Int = (width / 1.78).toInt()
        setSize(width, height)

        // A null channel leaves a correctly sized but empty cover.
        if (channel == null) return

        val iconImageUrl: String? = channel.getImageUrl(ImageType.ICON)
        // With an icon, the background is tried behind it. Without one, the banner is tried, and
        // the title is shown only if the banner is missing too.
        if (iconImageUrl != null) {
            setIconImage(channel, width, iconImageUrl, showBackground)
            setBgImage(channel, width, height, showBackground)
        }
        else {
            setBannerImage(channel, width, height)
        }

    }

    fun setIconImage(channel: QuadezoChannel, width: Int, iconImageUrl: String, showBackground: Boolean) {

        "[setIconImageUrl]: ${channel.channelTitle} iconImageUrl[$iconImageUrl]"

        iconImageView.setListener(object : Callback {
            override fun onAction() {
                iconImageView.visible()
            }
        })
        // CENTER_INSIDE keeps the whole icon inside its box without cropping.
        iconImageView.setCustomScaleType(ImageView.ScaleType.CENTER_INSIDE)

        // The icon spans 65% of the cover width at a 1.84 ratio. For example, a width of 356 gives
        // 231, then 231 / 1.84 truncates to 125.
        val widthIconImage: Int = (width * 0.65).toInt()
        val heightIconImage: Int = (widthIconImage / 1.84).toInt()

        // Only the width goes into the ratio URL, with 0 as its height. The computed height is
        // passed to the view separately.
        iconImageView.setUrlCover(
                ImageUrlBuilder.ratioImageUrl(iconImageUrl, widthIconImage, 0),
                widthIconImage,
                heightIconImage,
                showBackground)
    }

    fun setBgImage(channel: QuadezoChannel, width: Int, height: Int, showBackground: Boolean) {
        val bgImageUrl: String? = channel.getImageUrl(ImageType.BACKGROUND)

        "[setBgImageUrl]: ${channel.channelTitle} bgImageUrl[$bgImageUrl]"

        // Without a background URL, the icon is shown alone and no title is set.
        if (bgImageUrl != null) {
            bgOrBannerImageView.setListener(object : Callback {
                override fun onAction() {
                    bgOrBannerImageView.visible()
                }
            })

            bgOrBannerImageView.setUrlCoverByWidth(
                    ImageUrlBuilder.cropImageUrl(bgImageUrl, width, height),
                    width,
                    showBackground)
        }
    }

    fun setBannerImage(channel: QuadezoChannel, width: Int, height: Int) {
        val bannerImageUrl: String? = channel.getImageUrl(ImageType.BANNER)

        "[setBannerImageUrl]: ${channel.channelTitle} bannerImageUrl[$bannerImageUrl]"

        if (bannerImageUrl != null) {
            bgOrBannerImageView.setListener(object : Callback {
                override fun onAction() {
                    bgOrBannerImageView.visible()
                }
            })

            // The banner is cropped to the full cover size, and showBackground is always false on
            // this path.
            bgOrBannerImageView.setUrlCoverByWidth(
                    ImageUrlBuilder.cropImageUrl(bannerImageUrl, width, height),
                    width,
                    false)
        }
        else {
            setTitleText(channel.channelTitle)
        }

    }

    fun setSize(width: Int, height: Int) {
        // Existing layout params are updated in place. New ViewGroup.LayoutParams are created only
        // when the view has none attached yet.
        layoutParams?.run {
            this.width = width
            this.height = height
        } ?: run {
            layoutParams = ViewGroup.LayoutParams(width, height)
        }


    }

    companion object {

        @JvmStatic
        protected val TAG: String = ChannelCoverLayout::class.java.simpleName
    }
}
