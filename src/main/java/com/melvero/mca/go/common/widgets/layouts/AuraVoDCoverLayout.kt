/*
 * Shows one video-on-demand item as a cover image, an optional channel logo, a title, a duration
 * and genre text, and a commercialization icon, all inflated from a single layout. Call setSize
 * first: it stores coverHeight, and setView reads that value to size the cover image. setView
 * calls resetContent, fills every child from the item, and wires the cover and options clicks.
 * Those clicks go to callbacks that the two listener setters store, so the callbacks can be set
 * before or after setView.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.util.inflate

import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.tid.enjoy.R

/**
 * Aura Individual Poster View
 */
class AuraVoDCoverLayout : FrameLayout {

    /**
     * Both callbacks are read when the click happens, not when setView runs. While a callback is
     * null, its click does nothing.
     */
    private var optionsClickListener : (() -> Unit)? = null
    private var coverClickListener : (() -> Unit)? = null

    /**
     * All three constructors inflate the same layout into this view and mark the commercialization
     * icon as top-left.
     */
    constructor(context: Context) : super(context)  {
        inflate(R.layout.widget_cover_vod_aura, true)
        val commIconView = findViewById<CommercializationIconView>(R.id.commercialization_icon_cover_vod)
        commIconView.setTopLeft(true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)  {
        inflate(R.layout.widget_cover_vod_aura, true)
        val commIconView = findViewById<CommercializationIconView>(R.id.commercialization_icon_cover_vod)
        commIconView.setTopLeft(true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(R.layout.widget_cover_vod_aura, true)
        val commIconView = findViewById<CommercializationIconView>(R.id.commercialization_icon_cover_vod)
        commIconView.setTopLeft(true)
    }

    /**
     * Set only by setSize and read by setView to size the cover image. It stays 0 until setSize
     * has run.
     */
    private var coverHeight: Int = 0

    /**
     * Clears the text, cover, icon and logo so a reused view shows nothing from its previous item.
     * The logo shadow is made INVISIBLE, and setView shows it again only when there is a logo.
     */
    fun resetContent() {
        val coverLayout = findViewById<MovieCoverLayout>(R.id.movie_cover_layout)
        coverLayout.clearCover()
        findViewById<TextView>(R.id.text_title_cover_vod).text = ""
        findViewById<TextView>(R.id.text_duration_cover_vod).text = ""
        findViewById<TextView>(R.id.text_genre_cover_vod).text = ""
        val commercializationIconView = findViewById<CommercializationIconView>(R.id.commercialization_icon_cover_vod)
        commercializationIconView.hide()
        val logoImageView = findViewById<LogoImageView>(R.id.image_logo_cover_vod)
        logoImageView.cancelLoad()
        findViewById<View>(R.id.shadow_logo_cover_vod).visibility = View.INVISIBLE
    }

    fun setOnCoverClickListener(onCoverClickListener: (() -> Unit)) {
        coverClickListener = onCoverClickListener
    }

    fun setOnOptionsClickListener(onOptionsClickListener: (() -> Unit)) {
        optionsClickListener = onOptionsClickListener
    }

    /**
     * Worked example for panelWidth 1000: coverHeight = 1000/1.78 = 561, logo height 112 with a 22
     * px margin, cover width 381, info width 619, padding 50 on the left and 25 on the right,
     * title 60 px and body 45 px.
     */
    fun setSize(panelWidth: Int) {
        //Mark: First, we get the total container width and calculate the cover height with a 16:9 ratio.
        coverHeight = (panelWidth/1.78).toInt()

        //Mark: Now, we set the size of the entire view
        if (layoutParams == null) {
            // A view that is not yet attached may have no params, so plain ViewGroup params are
            // created. Otherwise the existing params are resized in place.
            layoutParams = ViewGroup.LayoutParams(panelWidth, coverHeight)
        } else {
            layoutParams.width = panelWidth
            layoutParams.height = coverHeight
        }

        //Mark: We calculate the logo image height and its margins based on the cover height.
        val logoImageLayoutParams = findViewById<LogoImageView>(R.id.image_logo_cover_vod).layoutParams as? ConstraintLayout.LayoutParams
        // The logo margin is changed only when the logo sits in a ConstraintLayout. With any other
        // params the logo keeps its layout size and margins.
        if (logoImageLayoutParams != null) {
            val logoImageHeight = (coverHeight*0.2).toInt()
            findViewById<LogoImageView>(R.id.image_logo_cover_vod).setHeight(logoImageHeight)
            val logoMargin = (logoImageHeight*0.2).toInt()
            logoImageLayoutParams.setMargins(0, logoMargin, logoMargin, 0)
        }

        //Mark: We calculate the size of the cover image container.
        val cleanImageContainerWidth = (coverHeight*0.68).toInt()
        val coverLayoutParams = findViewById<MovieCoverLayout>(R.id.movie_cover_layout).layoutParams
        // The safe calls skip resizing when a child has no layout params.
        coverLayoutParams?.width = cleanImageContainerWidth
        coverLayoutParams?.height = coverHeight

        //Mark: We get the rest of the container size, where we will have the infoLayout view.
        val infoContainerLayoutParams = findViewById<LinearLayout>(R.id.linearlayout_info_cover_vod).layoutParams
        // The info column takes whatever width the cover image leaves, so the two together fill
        // panelWidth.
        infoContainerLayoutParams?.width = panelWidth - cleanImageContainerWidth
        infoContainerLayoutParams?.height = coverHeight

        //Mark: We get the final size of the layoutInfoContainer
        val layoutInfoContainerParams = findViewById<LinearLayout>(R.id.linearlayout_widget_cover_vod).layoutParams
        layoutInfoContainerParams?.width = panelWidth
        layoutInfoContainerParams?.height = coverHeight

        //Mark: We add a 5% side padding to the layoutInfo
        val sidePadding = (panelWidth * 0.05).toInt()
        findViewById<LinearLayout>(R.id.linearlayout_info_cover_vod).setPadding(sidePadding, 0, sidePadding/2, 0)

        //Mark: We adjust the font sizes based on the container width.
        val titleTextSize = (panelWidth * 0.06).toInt()
        val idTitleView = R.id.text_title_cover_vod
        findViewById<DecoratorTextView>(idTitleView).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        val bodyTextSize = (panelWidth*0.045).toInt()
        findViewById<DecoratorTextView>(R.id.text_duration_cover_vod).setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize.toFloat())
        findViewById<DecoratorTextView>(R.id.text_genre_cover_vod).setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize.toFloat())
    }

    fun setView(vodItem: VoDItem, logoItem: LogoItem?, userSubscriptions: List<Subscription>) {
        resetContent()

        // Uses the same 0.68 factor as setSize, so the image matches its container.
        val coverWidth = (coverHeight*0.68).toInt()
        findViewById<MovieCoverLayout>(R.id.movie_cover_layout).setVoDItem(vodItem, coverWidth, coverHeight, false)

        //Mark: Check if the content has a logo or not.
        if (logoItem != null && !logoItem.getLogoImageUrl().isNullOrEmpty()) {
            findViewById<LogoImageView>(R.id.image_logo_cover_vod).setLogoImage(logoItem)
            findViewById<View>(R.id.shadow_logo_cover_vod).visibility= View.VISIBLE
        }

        //Mark: We set the title text parsing the vodItem
        findViewById<DecoratorTextView>(R.id.text_title_cover_vod).setTitleText(vodItem)

        // A duration of zero or less hides the duration line with GONE.
        if (vodItem.duration > 0) {
            findViewById<DecoratorTextView>(R.id.text_duration_cover_vod).setDurationText(vodItem)
        } else {
            findViewById<DecoratorTextView>(R.id.text_duration_cover_vod).visibility = View.GONE
        }

        findViewById<DecoratorTextView>(R.id.text_genre_cover_vod).setGenreText(vodItem, 2)

        findViewById<CommercializationIconView>(R.id.commercialization_icon_cover_vod).setCommercializationInfo(vodItem, userSubscriptions)
        // The click is bound to the image container only, not to the whole view.
        findViewById<ConstraintLayout>(R.id.image_cover_container).setOnClickListener {
            coverClickListener?.invoke()
        }

        findViewById<ImageView>(R.id.options_button_cover_vod).setOnClickListener {
            optionsClickListener?.invoke()
        }
    }

    companion object
}
