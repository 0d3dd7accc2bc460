/*
 * Builds an icon view backed by a Lottie animation. On construction it preloads the shared
 * animations, inflates its own layout and gives the inflated Lottie view to the parent layout as
 * animationView. It then lifts itself above sibling views.
 */
package com.melvero.mca.go.aura.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.airbnb.lottie.LottieAnimationView
import com.tid.enjoy.R

import app.speech.AuraAnimations

class AuraIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : AuraButtonAnimationLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {}

    init {
        AuraAnimations.preloadAnimations(context.applicationContext)
        LayoutInflater.from(context).inflate(R.layout.widget_aura_icon, this, true).also {
            // The cast throws ClassCastException if aura_image in the layout is not a
            // LottieAnimationView.
            this.animationView = it.findViewById(R.id.aura_image) as LottieAnimationView
        }
        // A view's Z is elevation plus translationZ, so these two lines give a Z of 38.
        translationZ = 19f
        elevation = 19f
    }
}
