/*
 * Plays view animations from resource files and chains them. fadeIn2, slideDown and View.fadeIn go
 * through View.animate, which starts only when the view is neither visible nor animating and
 * otherwise calls onEnd at once. The first animateSequence starts each next view from that onEnd,
 * so its chain moves past views that are already shown. playAnimation always starts, and it sets
 * the requested visibility when the animation ends.
 */
@file:JvmName("ViewAnimationsKt")

package app.util

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ProgressBar
import androidx.annotation.AnimRes
import com.tid.enjoy.R

fun fadeOut(view: View) {
    // Does nothing unless the view is currently visible.
    if (view.isVisible()) {
        playAnimation(view, R.anim.d2p_progress_fade_out_animation, View.GONE)
        view.gone()
    }
}

fun fadeIn(view: View) {
    playAnimation(view, R.anim.d2p_progress_fade_in_animation, View.VISIBLE)
}

/**
 * False when no animation is attached.
 */
fun View.isAnimating(): Boolean = animation?.isInitialized ?: false

fun fadeIn2(view: View, startOffset: Long = 0, duration: Long? = null, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
    view.animate(R.anim.slide_up_fade_in, duration, startOffset, onStart, onEnd)
}

fun View.slideDown(duration: Long? = null, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
    animate(R.anim.slide_down_fade_in, duration, onStart = onStart, onEnd = onEnd)
}

fun View.fadeIn(startOffset: Long = 0L, duration: Long? = null, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
    animate(R.anim.fade_in, duration, startOffset, onStart, onEnd)
}

fun animateSequence(views: List<View>, startOffset: Long = 0, onEnd: (() -> Unit)? = null) {
    // Only the first view gets startOffset, and the rest of the list starts from its onEnd. An
    // empty list calls onEnd right away.
    val view = views.firstOrNull()

    when {
        view != null -> view.fadeIn(startOffset, onEnd = {
            animateSequence(views.drop(1), onEnd = onEnd)
        })
        onEnd != null -> onEnd()
    }
}

fun animateSequence(views: List<View>, startOffset: Long = 0, durations: List<Long>?, onEnd: (() -> Unit)? = null) {
    val view = views.firstOrNull()

    when {
        view != null -> {
            // Durations are used in step with the views and fall back to 0 when none remain, so
            // [300, 200] over three views gives 300, 200 and 0. A view that is already visible
            // starts nothing, so the chain and its onEnd stop there.
            if (!view.isVisible()) {
                fadeIn2(view, startOffset, duration = if (durations.isNullOrEmpty().not()) durations!!.first() else 0L, onEnd = {
                    animateSequence(views.drop(1), durations = durations?.drop(1), onEnd = onEnd)
                })
            }
        }
        onEnd != null -> onEnd()
    }
}

fun <T : ViewGroup> animateLayoutIn(group: T) {
    if (!group.isVisible() && !group.isAnimating()) {
        group.visible()

        val context = group.context

        val animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fade_in)
        // A delay of 0.5 starts each child half an animation duration after the one before it.
        group.layoutAnimation = LayoutAnimationController(animation, 0.5f)
    }
}

fun ProgressBar.setProgress(progress: Int) {
    this.progress = progress
}


fun View.animate(
    @AnimRes animRes: Int,
    duration: Long? = null,
    startOffset: Long = 0L,
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null
) {
    if (!this.isVisible() && !this.isAnimating()) {
        visible()

        val context = this.context

        val animation = AnimationUtils.loadAnimation(context, animRes).apply {
            setAnimationListener(ViewAnimationListener(this@animate, onStart, onEnd))
            // A null duration keeps the one set in the resource.
            duration?.let { this.duration = duration }
            this.startOffset = startOffset
        }
        startAnimation(animation)
    } else {
        // Calling onEnd here keeps a chain of animations going when this view needs none.
        onEnd?.invoke()
    }
}

fun playAnimation(view: View, @AnimRes animRes: Int, visibility: Int) {
    val animation = AnimationUtils.loadAnimation(view.context, animRes)
    // fillAfter holds the last frame until the end listener clears the animation and applies the
    // requested visibility.
    animation.fillAfter = true

    animation.setAnimationListener(object: Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            view.clearAnimation()
            view.visibility = visibility
        }
        override fun onAnimationStart(animation: Animation?) {}
    })

    view.visible()
    view.startAnimation(animation)
}
