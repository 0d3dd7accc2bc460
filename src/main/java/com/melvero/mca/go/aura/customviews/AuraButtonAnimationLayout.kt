/*
 * Drives a Lottie view through the Aura button's animation states, each one an AuraButtonAnimation
 * carrying a composition, a loop flag, a progress range and a speed. The public transitions set
 * auraActive and hand one animation to playAuraAnimation. While the view is animating and
 * auraActive is true, a new request waits in a first-in, first-out queue, and the running loop
 * stops after its current cycle. An end listener then plays the queued head. In any other case the
 * request replaces whatever is playing at once.
 */
package com.melvero.mca.go.aura.customviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.aura.animation.AuraButtonAnimation
import app.speech.AuraAnimations
import app.speech.AuraAnimations.AuraMode.AURATOCROSS
import app.speech.AuraAnimations.AuraMode.AURATOMIC
import app.speech.AuraAnimations.AuraMode.LISTENING
import app.speech.AuraAnimations.AuraMode.MICTOAURA
import app.speech.AuraAnimations.AuraMode.THINKING
import com.airbnb.lottie.LottieAnimationView

abstract class AuraButtonAnimationLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val animationQueue = mutableListOf<AuraButtonAnimation>()
    var animationView: LottieAnimationView? = null
    var auraActive = false

    /**
     * Cancels playback and leaves the view on a still frame: halfway through the mic-to-aura
     * composition, or at the start of the aura-to-mic composition.
     */
    fun prepareAnimation(isMicState: Boolean) {
        animationView?.run {
            cancelAnimation()
            AuraAnimations.getComposition(if (isMicState) MICTOAURA else AURATOMIC)
                    ?.let { setComposition(it) }
            setProgress(if (isMicState) 0.5f else 0f)
        }
    }

    /**
     * Clears pending requests and drops auraActive, so this transition never waits in the queue
     * and starts at once.
     */
    fun auraToMic(onComplete: (() -> Unit)? = null) {
        auraActive = false
        animationQueue.clear()
        playAuraAnimation(AuraButtonAnimation(AURATOMIC, onComplete = onComplete))
    }

    protected fun playAuraAnimation(animation: AuraButtonAnimation? = null) {
        // With no argument it takes the queue head, or returns quietly if the queue is empty; an
        // argument skips the queue.
        val currentAnimation = animation ?: (if (animationQueue.isNullOrEmpty()) return else animationQueue.removeAt(0))

        val logMessage = "[playAuraAnimation] $animation vs $currentAnimation"
        animationView?.run {
            if (isAnimating && auraActive) {
                val queueMessage = "[playAuraAnimation] currently animating... queing $currentAnimation"
                animationQueue.add(currentAnimation)
                loop(false)  // let this animation finish
                // This one-shot listener removes itself and calls playAuraAnimation with no
                // argument, so the queued head plays when the current cycle ends.
                addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        animation?.removeListener(this)
                        playAuraAnimation()
                    }
                })
                return
            }

            val playMessage = "[playAuraAnimation] playing $currentAnimation"
            AuraAnimations.getComposition(currentAnimation.composition)?.let { setComposition(it) }
            loop(currentAnimation.loop)
            // Limits playback to the animation's start and end; auraToCross and crossToAura share
            // the AURATOCROSS composition and meet at 0.5.
            setMinAndMaxProgress(currentAnimation.start, currentAnimation.end)
            progress = currentAnimation.start
            speed = currentAnimation.speed
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    animation?.removeListener(this)
                    // Restores the full range so that later progress values, such as
                    // prepareAnimation's 0.5, are not clamped to this animation's bounds.
                    setMinAndMaxProgress(0.0f, 1.0f)
                    val endMessage = "[playAuraAnimation] ended $currentAnimation, queue->${animationQueue}"
                    if (animationQueue.isNotEmpty()) {
                        playAuraAnimation()
                    }
                    // The callback runs after the next queued animation has started.
                    currentAnimation.onComplete?.let { it() }
                }
            })
            playAnimation()
        }
    }

    fun startListening(onComplete: (() -> Unit)? = null) {
        auraActive = true
        playAuraAnimation(AuraButtonAnimation(LISTENING, true, onComplete = onComplete))
    }

    fun startThinking(onComplete: (() -> Unit)? = null) {
        auraActive = true
        playAuraAnimation(AuraButtonAnimation(THINKING, true, onComplete = onComplete))
    }

    fun micToAura(onComplete: (() -> Unit)? = null) {
        auraActive = true
        playAuraAnimation(AuraButtonAnimation(MICTOAURA, onComplete = onComplete))
    }

    /**
     * Leaves auraActive unchanged, so whether this request queues depends on the state left by the
     * previous transition.
     */
    fun auraToCross(onComplete: (() -> Unit)? = null) {
        playAuraAnimation(AuraButtonAnimation(AURATOCROSS, end = 0.5f, onComplete = onComplete))
    }

    fun crossToAura(onComplete: (() -> Unit)? = null) {
        playAuraAnimation(AuraButtonAnimation(AURATOCROSS, start = 0.5f, onComplete = onComplete))
    }

    /**
     * Clearing auraActive means this never queues and cuts in at once, starting the aura-to-mic
     * composition at 0.55 instead of 0.
     */
    fun pointToMic(onComplete: (() -> Unit)? = null) {
        auraActive = false
        playAuraAnimation(AuraButtonAnimation(AURATOMIC, start = 0.55f, onComplete = onComplete))
    }

    fun isAuraActive(): Boolean = auraActive

    companion object

}
