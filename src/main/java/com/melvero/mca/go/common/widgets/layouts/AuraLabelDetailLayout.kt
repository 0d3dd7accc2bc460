/*
 * Shows a label made of an icon, a text and a background, in either the SVOD or the TVOD state.
 * Construction inflates the layout into this LinearLayout and sets the label text to an italic
 * font. setState then tints and swaps the icon, sets the text and its color, and colors the
 * container, all from resources chosen by the state. Child views are looked up once and cached by
 * id, in the same way as the cover layout's findCachedView.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

import app.databinding.ViewIds
import app.util.getStringFromRes

class AuraLabelDetailLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class LabelState { SVOD, TVOD }

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.widget_aura_label_detail, this, true)
        (findCachedView<TextView>(ViewIds.aura_text_label) as DecoratorTextView).typeface = ResourcesCompat.getFont(context, R.font.opensans_italic)
    }

    /**
     * Both branches set the same five properties, so switching state on a reused view leaves
     * nothing from the earlier state.
     */
    fun setState(state: LabelState) {
        when (state) {
            LabelState.SVOD -> {
                val svodColor = ContextCompat.getColor(context, R.color.aura_svod_tint)
                // The icon tint uses the same color as the text so the two match. ImageView keeps
                // the tint list and applies it to the drawable set on the next line.
                ImageViewCompat.setImageTintList(findCachedView(ViewIds.aura_image_label), ColorStateList.valueOf(svodColor))
                findCachedView<ImageView>(ViewIds.aura_image_label).setImageDrawable(resources.getDrawable(R.drawable.ic_subscriptions, null))
                (findCachedView<TextView>(ViewIds.aura_text_label) as DecoratorTextView).text = getStringFromRes(R.string.aura_detail_svod_label)
                findCachedView<TextView>(ViewIds.aura_text_label).setTextColor(svodColor)

                (findCachedView<LinearLayout>(ViewIds.container_label)).setBackgroundColor(ContextCompat.getColor(context, R.color.subscription))
            }
            LabelState.TVOD -> {
                val tvodColor = ContextCompat.getColor(context, R.color.aura_tvod_tint)
                ImageViewCompat.setImageTintList(findCachedView(ViewIds.aura_image_label), ColorStateList.valueOf(tvodColor))
                findCachedView<ImageView>(ViewIds.aura_image_label).setImageDrawable(resources.getDrawable(R.drawable.ic_detail_rent, null))
                (findCachedView<TextView>(ViewIds.aura_text_label) as DecoratorTextView).text = getStringFromRes(R.string.aura_detail_tvod_label)
                findCachedView<TextView>(ViewIds.aura_text_label).setTextColor(tvodColor)

                (findCachedView<LinearLayout>(ViewIds.container_label)).setBackgroundColor(ContextCompat.getColor(context, R.color.tvod))
            }
        }
    }

    /**
     * Created on the first lookup; entries are never removed for the life of this view.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks up a child view by id, caching the result
    fun <V : View> findCachedView(id: Int): V {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        return viewCache!!.getOrPut(id, { findViewById(id) }) as V
    }
}
