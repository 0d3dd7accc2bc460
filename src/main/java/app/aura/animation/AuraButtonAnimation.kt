package app.aura.animation

import app.speech.AuraAnimations

/**
 * Animation settings for the aura button.
 *
 * @property composition Composition is a selected animation.
 * @property loop Looping determines if animation should be looped or just played
 * once.
 * @property start Start value for animation.
 * @property end End value for animation.
 * @property speed Animation speed.
 * @property onComplete Callback called when animation completes.
 */
data class AuraButtonAnimation(
    val composition: AuraAnimations.AuraMode,
    val loop: Boolean = false,
    val start: Float = 0f,
    val end: Float = 1f,
    val speed: Float = 1f,
    val onComplete: (() -> Unit)? = null,
)
