/*
 * A Lottie-based button that preloads the Aura animations, inflates its image view into itself and
 * hands that view to the parent layout as the animation target. Padding starts from a dimension
 * resource, can be overridden by the first styleable attribute, and is applied to the image each
 * time the view is attached. setBackground keeps the drawable so that setAuraEnabled can restore
 * it after showing the disabled icon.
 */
package com.melvero.mca.go.aura.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater

import app.speech.AuraAnimations
import com.airbnb.lottie.LottieAnimationView
import com.tid.enjoy.R

class AuraButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : AuraButtonAnimationLayout(context, attrs, defStyleAttr, defStyleRes) {

    var mIsAuraEnabled: Boolean = false

    private var auraBackground: Drawable? = null
    private var auraPadding = resources.getDimensionPixelSize(R.dimen.aura_button_padding)

    private val auraImageView: LottieAnimationView

    init {
        AuraAnimations.preloadAnimations(context.applicationContext)

        auraImageView =
                LayoutInflater
                        .from(context)
                        .inflate(R.layout.widget_aura_button, this, true)
                        .findViewById(R.id.aura_image)

        // This has to happen before any transition call, because the parent skips playback while
        // animationView is null.
        animationView = auraImageView
        setTranslationZ(19f)
        setElevation(19f)
        setupAttrs(attrs)
    }

    private fun setupAttrs(attrs: AttributeSet?) {
        context.theme
                .obtainStyledAttributes(attrs, R.styleable.AuraButton, 0, 0)
                .run {
                    try {
                        // first attribute of the AuraButton styleable: the padding
                        auraPadding = getDimensionPixelSize(0, auraPadding)
                    } finally {
                        recycle()
                    }
                }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        with(auraImageView) {
            setPadding(auraPadding, auraPadding, auraPadding, auraPadding)
        }
        forceLayout()
    }

    fun setAuraEnabled(enabled: Boolean) {
        mIsAuraEnabled = enabled
        if (enabled) {
            // Re-enabling shows the last non-null drawable given to setBackground, or no
            // background if none was given.
            auraImageView.background = auraBackground
        } else {
            auraImageView.background = resources.getDrawable(R.drawable.drawable_aura_icon_disabled, null)
        }
    }

    /**
     * Null is ignored, so this cannot clear the background; the drawable goes on the image view,
     * and the layout itself never gets it.
     */
    override fun setBackground(background: Drawable?) {
        if (background != null) {
            auraImageView.background = background
            auraBackground = background
        }
    }

    companion object

}
