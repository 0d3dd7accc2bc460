/*
 * Shows one video-on-demand item as a landscape cover card. It inflates a fixed layout, derives
 * every size from a single width using a 1.78 ratio, and fills in either an editorial image or a
 * landscape cover with a logo, title and duration. Callers normally go through setView, which
 * calls bindItem. bindItem picks a branch by whether the item has an editorial image URL, and each
 * branch sizes the children through applySize before loading the image. Clicks go through two
 * stored lambdas that are read at click time, so the listener setters work before or after
 * setView. resetViews clears bound content so the view can be rebound.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ViewIds
import app.util.inflate
import app.util.invisible
import app.util.visible
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.tid.enjoy.R

class AuraLandscapeCoverLayout : FrameLayout {

    /**
     * Both lambdas stay null until set. The view listeners use safe calls, so a click before then
     * does nothing.
     */
    private var optionsClickListener: (() -> Unit)? = null
    private var coverClickListener: (() -> Unit)? = null

    /**
     * All three constructors repeat the same setup: inflate the landscape layout attached to this
     * view, then mark the commercialization icon as top-left. A change to that setup has to go
     * into each one.
     */
    constructor(context: Context?): super(context) {
        inflate(R.layout.widget_cover_landscape_aura, true)

        var commercialLogoImage: CommercializationIconView = findViewById(ViewIds.image_commercialization_icon_landscape)
        commercialLogoImage.setTopLeft(true)
    }

    constructor(context: Context?, attrs: AttributeSet?):super(context, attrs){
        inflate(R.layout.widget_cover_landscape_aura, true)

        var commercialLogoImage: CommercializationIconView = findViewById(ViewIds.image_commercialization_icon_landscape)
        commercialLogoImage.setTopLeft(true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        inflate(R.layout.widget_cover_landscape_aura, true)

        var commercialLogoImage: CommercializationIconView = findViewById(ViewIds.image_commercialization_icon_landscape)
        commercialLogoImage.setTopLeft(true)
    }


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun showCoverOverlays() {

        // Used for editorial items. The shadow is visible while the title and duration become
        // INVISIBLE, so they keep their space in the layout.
        findViewById<View>(ViewIds.shadow_cover_landscape).visible()
        findViewById<DecoratorTextView>(ViewIds.text_title_cover_landscape).invisible()
        findViewById<DecoratorTextView>(ViewIds.text_duration_cover_landscape).invisible()
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun hideCoverOverlays() {

        // Used for landscape items. The shadow, title and duration are all made visible.
        findViewById<View>(ViewIds.shadow_cover_landscape).visible()
        findViewById<DecoratorTextView>(ViewIds.text_title_cover_landscape).visible()
        findViewById<DecoratorTextView>(ViewIds.text_duration_cover_landscape).visible()
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun setOnCoverClickListener(onCoverClickListener: (() -> Unit)) {
        this.coverClickListener = onCoverClickListener
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun setOnOptionsClickListener(onOptionsClickListener: (() -> Unit)) {
        this.optionsClickListener = onOptionsClickListener
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun setView(item: VoDItem?, logo: LogoItem?, width: Int, subscriptions : List<Subscription>) {

        // Binding here always passes isRounded as false. Click listeners are attached after
        // binding and attached again on every call.
        bindItem(item, logo, width, false, subscriptions)

        findViewById<FrameLayout>(ViewIds.image_cover_container).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The field is read when the click happens, so a listener set after setView still
                // takes effect.
                coverClickListener?.invoke()
            }
        })

        findViewById<ImageView>(ViewIds.options_button_landscape).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                optionsClickListener?.invoke()
            }
        })
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun resetViews() {

        // Leaves the logo and overlay visibility alone; the next bindItem sets those again.
        findViewById<CommercializationIconView>(ViewIds.image_commercialization_icon_landscape).hide()
        findViewById<CoverImageView>(ViewIds.image_cover_landscape).cancelLoad()
        findViewById<DecoratorTextView>(ViewIds.text_title_cover_landscape).text = ""
        findViewById<DecoratorTextView>(ViewIds.text_duration_cover_landscape).text = ""

    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun bindItem(item: VoDItem?, logo: LogoItem?, width: Int, isRounded: Boolean, subscriptions : List<Subscription>) {


        // Commercialization info is set from the item and the subscriptions before the branch, so
        // both paths get it.
        findViewById<CommercializationIconView>(ViewIds.image_commercialization_icon_landscape).setCommercializationInfo(item, subscriptions)

        // A non-null editorial image URL selects the editorial branch and casts the item to
        // EditorialItem. Otherwise the item is cast to LandscapeCoverItem, so the object must
        // implement the interface its branch expects.
        if (item?.editorialImageUrl!=null) {

            showCoverOverlays()
            // The editorial branch sets no logo, title or duration. The hidden title and duration
            // keep whatever text they held before, unless resetViews cleared it.
            bindEditorial(item as EditorialItem, width, isRounded)

        } else {

            hideCoverOverlays()

            bindLandscape(item as LandscapeCoverItem, width, isRounded)
            findViewById<LogoImageView>(ViewIds.image_logo_landscape).setLogoImage(logo)

            findViewById<DecoratorTextView>(ViewIds.text_title_cover_landscape).setTitleText(item)
            findViewById<DecoratorTextView>(ViewIds.text_duration_cover_landscape).setDurationText(item)
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun bindEditorial(item: EditorialItem, width: Int, isRounded: Boolean) {

        // landscape cover aspect ratio
        val height : Int = (width / 1.78).toInt()

        // The cover is sized first and then requested with the same width and height. The height
        // is width divided by 1.78 and truncated, so width 356 gives 200.
        applySize(width, height)

        findViewById<CoverImageView>(ViewIds.image_cover_landscape).setEditorialCoverSized(item, width, height, isRounded)
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun bindLandscape(item: LandscapeCoverItem, width: Int, isRounded: Boolean) {

        // landscape cover aspect ratio
        val height : Int = (width / 1.78).toInt()

        // Same sizing as bindEditorial: for example width 356 gives height 200, passed both to
        // applySize and to the image request.
        applySize(width, height)

        findViewById<CoverImageView>(ViewIds.image_cover_landscape).setLandscapeCoverSized(item, width, height, isRounded)
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun applySize(
        width: Int,
        height: Int
    ) {
        // The cover image's existing layout params are changed in place, so the inflated layout
        // must have given it params.
        var coverImageView = findViewById<CoverImageView>(ViewIds.image_cover_landscape)
        var layoutParams = coverImageView.layoutParams
        layoutParams.width = width
        layoutParams.height = height

        // This view's own params are updated when present. When the view has none yet, new plain
        // ViewGroup.LayoutParams of the same size are set.
        var containerLayoutParams = this.layoutParams
        if (containerLayoutParams != null) {
            containerLayoutParams.width = width
            containerLayoutParams.height = height
        } else {
            containerLayoutParams = ViewGroup.LayoutParams(width, height)
            setLayoutParams(containerLayoutParams)
        }

        var logoImageView = findViewById<LogoImageView>(ViewIds.image_logo_landscape)

        var logoLayoutParams = logoImageView.layoutParams as? ConstraintLayout.LayoutParams

        if (logoLayoutParams == null) {

            logoLayoutParams = ConstraintLayout.LayoutParams(width, height)
            logoImageView.layoutParams = containerLayoutParams
        }

        // Logo height is 20% of the cover height, and its top and right margins are 20% of that.
        // Height 200 gives a 40 px logo with 8 px margins.
        val logoSize : Int = (height * 0.2).toInt()
        logoImageView.setHeight(logoSize)

        val logoMargins : Int = (logoSize * 0.2).toInt()
        logoLayoutParams.setMargins(0,logoMargins,logoMargins,0)

        // Text sizes are in pixels, scale with the width and are truncated. Width 356 gives a 21
        // px title (from 21.36) and a 16 px duration (from 16.02).
        findViewById<DecoratorTextView>(ViewIds.text_title_cover_landscape).setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 0.06).toInt().toFloat())
        findViewById<DecoratorTextView>(ViewIds.text_duration_cover_landscape).setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 0.045).toInt().toFloat())
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looks a child up by id once and keeps it in a map created on first use. Later calls with the
     * same id return the stored view without searching the hierarchy again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        return viewCache!!.getOrPut(id) {
            findViewById(id)
        }

    }

}
