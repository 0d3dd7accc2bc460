/*
 * Caches one Lottie composition for each assistant animation state and provides a circular reveal
 * helper for views. preloadAnimations reads the seven asset files synchronously into the map only
 * while the map is empty; getComposition then serves them, falling back to the AURATOMIC animation
 * for a missing or null entry. circularReveal runs a 300 ms reveal or hide and reports its end
 * through RevealEndListener.
 */
package app.speech

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import app.speech.AuraAnimations.AuraMode.AURATOCHECK
import app.speech.AuraAnimations.AuraMode.AURATOCROSS
import app.speech.AuraAnimations.AuraMode.AURATOMIC
import app.speech.AuraAnimations.AuraMode.LISTENING
import app.speech.AuraAnimations.AuraMode.MICTOAURA
import app.speech.AuraAnimations.AuraMode.POINTTOMIC
import app.speech.AuraAnimations.AuraMode.THINKING
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieComposition.Factory.fromFileSync
import kotlin.math.max

object AuraAnimations {
  var compositions: MutableMap<AuraMode, LottieComposition?> = mutableMapOf()

  fun preloadAnimations(context: Context) {
    // Loading happens on the calling thread; later calls with a filled map reuse the cached
    // compositions.
    if (compositions.isEmpty()) {
      compositions = mutableMapOf(
          LISTENING to fromFileSync(context, "animation/listening.json"),
          THINKING to fromFileSync(context, "animation/thinking.json"),
          AURATOCHECK to fromFileSync(context, "animation/aura2check.json"),
          AURATOMIC to fromFileSync(context, "animation/aura2mic.json"),
          AURATOCROSS to fromFileSync(context, "animation/aura2cross.json"),
          MICTOAURA to fromFileSync(context, "animation/mic2aura.json"),
          POINTTOMIC to fromFileSync(context, "animation/point2mic.json")
      )
    }
  }

  fun getComposition(mode: AuraMode): LottieComposition? {
    // Example: a null THINKING entry returns the AURATOMIC composition; if preloading never ran,
    // both lookups fail and null is returned.
    return compositions[mode] ?: compositions[AURATOMIC]
  }

  fun circularReveal(
      view: View,
      centerX: Int,
      centerY: Int,
      radius: Float,
      show: Boolean,
      onStart: (() -> Unit)? = null,
      onEnd: (() -> Unit)? = null
  ) {
    // Called before the animator is created, so for a hide it fires 300 ms before the view begins
    // to shrink.
    onStart?.invoke()
    // The larger side is used as the full radius; e.g. a 400 by 300 view reveals from radius to
    // 400.
    val revealRadius = max(view.width, view.height).toFloat()
    val anim = if (show)
      ViewAnimationUtils.createCircularReveal(view, centerX, centerY, radius, revealRadius)
    else
      ViewAnimationUtils.createCircularReveal(view, centerX, centerY, revealRadius, radius)

    anim.duration = 300

    // A reveal makes the view visible before it starts so the growing circle can be seen; a hide
    // waits 300 ms and leaves setting the view's visibility afterwards to onEnd.
    if (show) {
      anim.interpolator = AccelerateInterpolator()
      view.visibility = View.VISIBLE
    } else {
      anim.startDelay = 300
    }
    anim.addListener(RevealEndListener(onEnd))
    anim.start()
  }

  enum class AuraMode {
    LISTENING,
    THINKING,
    AURATOMIC,
    MICTOAURA,
    AURATOCHECK,
    AURATOCROSS,
    POINTTOMIC
  }

  class RevealEndListener(private val onEnd: (() -> Unit)?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
      // Clears every listener on the animator, including this one, so a restarted animator does
      // not call onEnd again.
      animation?.removeAllListeners()
      onEnd?.invoke()
    }
  }
}
