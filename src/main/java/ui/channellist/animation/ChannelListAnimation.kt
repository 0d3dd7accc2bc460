/*
 * Animates a RecyclerView channel list between its open and closed looks by changing its width,
 * background colour, divider drawable and channel icon alpha. The constructor picks the divider,
 * colour and alpha targets once from the ExpandState. On each frame, applyTransformation blends
 * the view's current values toward those targets by interpolatedTime and writes them back. Colours
 * are resolved through a Koin-provided Context, so Koin must be started before construction.
 */
package ui.channellist.animation

import android.animation.ArgbEvaluator
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.setItemDecoration
import app.schedule.listener.MiniGuideAdapter
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get

class ChannelListAnimation(
        private val recyclerView: RecyclerView,
        private val finalWidth: Int,
        expandState: ExpandState
) : Animation(), KoinComponent {

    /**
     * Targets are fixed at construction, so animating in the opposite direction needs a new
     * instance.
     */
    private val dividerResId = if (expandState == ExpandState.CLOSE) {
        R.drawable.line_divider_channel_list_closed
    } else {
        R.drawable.line_divider_channel_list_opened
    }

    private val backgroundColor = if (expandState == ExpandState.CLOSE) {
        ContextCompat.getColor(get(), R.color.background_channel_list_closed)
    } else {
        ContextCompat.getColor(get(), R.color.background_channel_list_opened)
    }

    private val targetAlpha = if (expandState == ExpandState.CLOSE) {
        0.6f
    } else {
        0.8f
    }

    private var colorEvaluator: ArgbEvaluator = ArgbEvaluator()

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {

        val initWidth: Int = recyclerView.width
        // The start width is re-read each frame: with width 100, finalWidth 300 and
        // interpolatedTime 0.5 the result is 200, and the next frame starts from whatever width
        // the last layout produced.
        val newWidth = initWidth + ((finalWidth - initWidth) * interpolatedTime).toInt()
        @Suppress("UNUSED_VARIABLE")
        val message = "[applyTransformation]: interpolatedTime[$interpolatedTime] initWidth[$initWidth] finalWidth[$finalWidth] newWidth[$newWidth]"

        // The background must already be a ColorDrawable, and the blend starts from its current
        // colour rather than a fixed start colour.
        val currentColor = (recyclerView.background as ColorDrawable).color
        val evaluatedColor = colorEvaluator.evaluate(interpolatedTime, currentColor, backgroundColor) as Int
        val newBackgroundColor = ColorDrawable(evaluatedColor)

        val channelIconView = recyclerView.findViewById<View>(R.id.image_channel_icon)
        // Only the first icon found in the list is sampled; with no icon, the alpha jumps straight
        // to targetAlpha.
        val initAlpha = channelIconView?.alpha ?: targetAlpha
        val newAlpha = initAlpha + (targetAlpha - initAlpha) * interpolatedTime

        recyclerView.apply {
            layoutParams.width = newWidth
            background = newBackgroundColor
            setItemDecoration(dividerResId)
            // The adapter must be a MiniGuideAdapter. With no selected channel, icon
            // alpha stays unchanged.
            val selectedChannel = (adapter as MiniGuideAdapter).channelSelected
            if (selectedChannel != null) {
                val children = (0 until childCount).map { getChildAt(it) }
                // Fade the icons of every channel except the selected one
                for (child in children) {
                    if (child.getTag(R.id.channel_id) != selectedChannel.name) {
                        child.findViewById<View>(R.id.image_channel_icon)?.alpha = newAlpha
                    }
                }
            }
        }
    }

    override fun willChangeBounds(): Boolean = true

    enum class ExpandState {
        OPEN,
        CLOSE
    }
}
