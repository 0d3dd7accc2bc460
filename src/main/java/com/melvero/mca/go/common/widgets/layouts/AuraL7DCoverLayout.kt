/*
 * Renders a cover card for an L7D item. Each constructor inflates the same layout and pins the
 * commercialization icon to the top left. Callers register click callbacks and then call setView,
 * which binds the item and connects the cover container and options button to those callbacks.
 * bindItem uses an editorial cover with details hidden when the item has an editorial image URL,
 * and otherwise a video-frame cover with title, release date and channel logo. Both paths size the
 * card from its width, reset clears it for reuse, and child views are cached by id.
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

import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.tid.enjoy.R

import app.databinding.ViewIds
import app.util.inflate
import app.util.invisible
import app.util.visible

class AuraL7DCoverLayout : FrameLayout {

    /**
     * These are nullable lambdas read at click time: a click before a listener is set does
     * nothing, and setting a listener after setView still takes effect.
     */
    private var onCoverClickListener: (() -> Unit)? = null
    private var onOptionsClickListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        inflate(R.layout.widget_cover_l7d_aura, true)
        findCachedView<CommercializationIconView>(ViewIds.image_commercialization_icon_cover_l7d).setTopLeft(true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(R.layout.widget_cover_l7d_aura, true)
        findCachedView<CommercializationIconView>(ViewIds.image_commercialization_icon_cover_l7d).setTopLeft(true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(R.layout.widget_cover_l7d_aura, true)
        findCachedView<CommercializationIconView>(ViewIds.image_commercialization_icon_cover_l7d).setTopLeft(true)
    }

    fun setOnCoverClickListener(onCoverClickListener: () -> Unit) {
        this.onCoverClickListener = onCoverClickListener
    }

    fun setOnOptionsClickListener(onOptionsClickListener: () -> Unit) {
        this.onOptionsClickListener = onOptionsClickListener
    }

    fun bindItem(item: L7DItem, channelItem: ChannelItem, coverWidth: Int, animate: Boolean,
                 userSubscriptions: List<Subscription>) {
        // Commercialization info is set for both kinds of cover before the branch.
        findCachedView<CommercializationIconView>(ViewIds.image_commercialization_icon_cover_l7d).setCommercializationInfo(item, userSubscriptions)

        // Each branch casts the item to the matching interface, so an item without that type
        // throws ClassCastException.
        if (item.getEditorialImageUrl() != null) {
            hideDetails()
            bindEditorial(item as EditorialItem, coverWidth, animate)
        } else {
            showDetails()
            bindVideoFrame(item as VideoFrameItem, coverWidth, animate)

            (findCachedView<DecoratorTextView>(ViewIds.text_title_cover_l7d)).setTitleText(item)
            (findCachedView<DecoratorTextView>(ViewIds.text_releasedate_cover_l7d)).setReleaseDate(item)
            (findCachedView<ChannelImageView>(ViewIds.image_channel_cover_l7d)).setChannelImage(channelItem, true, ImageView.ScaleType.FIT_END)
        }
    }

    /**
     * Example: coverWidth 356 gives coverHeight 200 (356 / 1.78 = 200, and toInt drops any
     * fraction).
     */
    fun bindVideoFrame(item: VideoFrameItem, coverWidth: Int, animate: Boolean) {
        // Cover height follows a 1.78 (16:9) aspect ratio
        val coverHeight = (coverWidth / 1.78).toInt()
        setCoverSize(coverWidth, coverHeight)
        (findCachedView<CoverImageView>(ViewIds.image_cover_l7d)).setVideoFrameCover(item, coverWidth, coverHeight,
                animate)
    }

    fun bindEditorial(item: EditorialItem, coverWidth: Int, animate: Boolean) {
        // Uses the same 1.78 ratio as bindVideoFrame, so both kinds of cover get the same card
        // size for a given width.
        val coverHeight = (coverWidth / 1.78).toInt()
        setCoverSize(coverWidth, coverHeight)
        (findCachedView<CoverImageView>(ViewIds.image_cover_l7d)).setEditorialCoverSized(item, coverWidth, coverHeight, animate)
    }

    /**
     * Sizes the cover image and this layout to width by height, then scales the channel logo and
     * the text sizes from those values.
     */
    fun setCoverSize(width: Int, height: Int) {
        val coverParam = (findCachedView<CoverImageView>(ViewIds.image_cover_l7d)).getLayoutParams()
        coverParam.width = width
        coverParam.height = height

        var selfParam = getLayoutParams()
        // A view not yet added to a parent can have no layout params, so plain
        // ViewGroup.LayoutParams are created and set. Params that already exist are edited in
        // place.
        if (selfParam == null) {
            selfParam = ViewGroup.LayoutParams(width, height)
            setLayoutParams(selfParam)
        } else {
            selfParam.width = width
            selfParam.height = height
        }

        val channelParam = (findCachedView<ChannelImageView>(ViewIds.image_channel_cover_l7d)).getLayoutParams()
        // The logo is resized only when its params are ConstraintLayout params; otherwise its size
        // and margins stay as they are. Example: height 200 gives a 40 px logo with 8 px top and
        // right margins.
        if (channelParam is ConstraintLayout.LayoutParams) {
            val bottom = (height * 0.20).toInt()
            (findCachedView<ChannelImageView>(ViewIds.image_channel_cover_l7d)).setHeight(bottom)
            val margin = (bottom * 0.20).toInt()
            channelParam.setMargins(0, margin, margin, 0)
        }

        (findCachedView<DecoratorTextView>(ViewIds.text_title_cover_l7d)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 0.06).toInt().toFloat())
        (findCachedView<DecoratorTextView>(ViewIds.text_releasedate_cover_l7d)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (width * 0.045).toInt().toFloat())
    }

    fun setView(item: L7DItem, channelItem: ChannelItem, coverWidth: Int, animate: Boolean,
                userSubscriptions: List<Subscription>) {
        // The item is bound first. setOnClickListener replaces any earlier handler, so repeated
        // calls do not stack click handlers.
        bindItem(item, channelItem, coverWidth, animate, userSubscriptions)

        (findCachedView<FrameLayout>(ViewIds.image_cover_container)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onCoverClickListener?.invoke()
            }
        })
        (findCachedView<ImageView>(ViewIds.options_button_cover_l7d)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onOptionsClickListener?.invoke()
            }
        })
    }

    /**
     * Hides the commercialization icon, cancels any pending cover load and clears the title. The
     * next bind overwrites the release date and logo.
     */
    fun reset() {
        findCachedView<CommercializationIconView>(ViewIds.image_commercialization_icon_cover_l7d).hide()

        (findCachedView<CoverImageView>(ViewIds.image_cover_l7d)).cancelLoad()
        (findCachedView<DecoratorTextView>(ViewIds.text_title_cover_l7d)).text = ""
    }

    fun showDetails() {
        findCachedView<View>(ViewIds.shadow_cover_l7d).visible()
        findCachedView<View>(ViewIds.text_title_cover_l7d).visible()
        findCachedView<View>(ViewIds.text_releasedate_cover_l7d).visible()
        findCachedView<View>(ViewIds.image_channel_cover_l7d).visible()
    }

    /**
     * The shadow stays visible even on editorial covers. INVISIBLE keeps the hidden views' space
     * in the layout.
     */
    fun hideDetails() {
        findCachedView<View>(ViewIds.shadow_cover_l7d).visible()
        findCachedView<View>(ViewIds.text_title_cover_l7d).invisible()
        findCachedView<View>(ViewIds.text_releasedate_cover_l7d).invisible()
        findCachedView<View>(ViewIds.image_channel_cover_l7d).invisible()
    }

    /**
     * Created on the first lookup and keyed by view id; an entry stays for the life of this
     * layout.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks up a child view by id, caching the result
    fun <V : View> findCachedView(id: Int): V {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        // The cast to V is unchecked, so asking for the wrong view type fails where the result is
        // used, not here.
        return viewCache!!.getOrPut(id, { findViewById(id) }) as V
    }
}
