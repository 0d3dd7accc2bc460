/*
 * Shows a list of live channels that widens and narrows with animations and reacts to touch.
 * Scrolling cancels any pending auto-close, posts a cast-detach event and expands the list, while
 * a fling schedules a forced close 3.5 seconds later. Tapping an item while the list is open or
 * opening posts the channel to cast, tracks analytics and collapses the list; tapping while it is
 * closed only expands it. The opening, closing and opened flags are shared by expand, close and
 * both animation listeners. setListSize must run before the first animation, because each
 * animation reads its width once, lazily.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.model2.ContentType2
import app.analytics.model2.TrackingEvent
import analytics2.AnalyticsTracker
import app.common.DeviceUtils
import ui.channellist.animation.ChannelListAnimation
import app.schedule.listener.MiniGuideAdapter
import app.schedule.listener.ScheduleListener
import app.cast.events.dispatch.CastEventBusPoster
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.tid.enjoy.R
import org.koin.java.KoinJavaComponent

/**
 * The adapter is always a MiniGuideAdapter, set in init; the getAdapter override relies on that.
 */
class LiveChannelRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    enum class PlayerLocation {
        LOCAL, REMOTE
    }

    var playerLocation: PlayerLocation? = null
    /**
     * Set by the animation listeners and by the no-animation branches of expand and close.
     */
    var closing = false
    var opening = false
    var opened = false
    /**
     * -1 means not measured yet; setListSize fills both widths in once.
     */
    var expandedWidth = -1
    var collapsedWidth = -1
    val send2TvPlay by KoinJavaComponent.inject(Send2TVPlay::class.java)

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted by scheduleAutoClose; it forces a close, so it works even when opened is false,
     * unless a close animation is already running.
     */
    val autoCloseTask = Runnable {
        if (!closing) close(true)
    }

    /**
     * Lazy, so collapsedWidth is read on first use and later changes never reach the animation.
     */
    private val openAnimation by lazy {
        ChannelListAnimation(this, collapsedWidth, ChannelListAnimation.ExpandState.OPEN).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    opening = false
                    opened = true
                }

                override fun onAnimationStart(animation: Animation?) {
                    opening = true
                    closing = false
                }
            })
            duration = 500
        }

    }
    private val closeAnimation by lazy {
        ChannelListAnimation(this, expandedWidth, ChannelListAnimation.ExpandState.CLOSE).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    closing = false
                    opened = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    closing = true
                    opening = false
                }
            })
            duration = 500
        }
    }

    /**
     * The adapter works out the next and previous channel; this view only forwards the call.
     */
    fun getNextChannel() = adapter.nextChannel()

    fun getPreviousChannel() = adapter.previousChannel()

    fun getSelectedLiveChannel(): LiveChannel? {
        return adapter.channelSelected
    }

    init {
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                // Each fling posts another delayed close; cancelAutoClose removes all of them,
                // because they share one Runnable.
                scheduleAutoClose()
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                // A scroll counts as ongoing use, so any pending auto-close is dropped before
                // expanding.
                cancelAutoClose()
                CastEventBusPoster.postCastDetach()
                expand()
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })
        setOnTouchListener(GestureTouchListener(gestureDetector))
        adapter = MiniGuideAdapter(mutableListOf(), object : ScheduleListener {
            override fun onScheduleSelected(channel: LiveChannel, schedule: LiveSchedule?, position: Int) {

                "[onItemClick] traza 1 Select new live channel ${channel.id} - ${schedule?.name}"
                // Counting opening as open lets a tap during the open animation pick a channel
                // instead of calling expand again.
                if (isOpened() || opening) {
                    "[onItemClick] Select new live channel ${channel.id} - ${schedule?.name}"
                    CastEventBusPoster.postCastChannel(channel)
                    AnalyticsTracker.trackLiveChannelShort(context, channel, schedule, TrackingEvent.BROWSE_LIVE_ZAPPING, position, ContentType2.UNKNOWN)
                    // close(false) only acts if opened is true and no close is running.
                    close(false)
                } else {
                    expand()
                }
            }
        })
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
    }

    fun setListSize(parentHeight: Int) {
        // Only the first call sizes the list. For example, a 100 px image and a 20 px margin give
        // expandedWidth 204, and a 1080 px screen gives collapsedWidth 486.
        if (expandedWidth != -1 && collapsedWidth != -1) return
        val width = resources.getDimensionPixelSize(R.dimen.size_image_miniguide)
        val extra = resources.getDimensionPixelSize(R.dimen.margin_left_image_miniguide_on_now)
        expandedWidth = (width * 1.84 + extra).toInt()
        collapsedWidth = (DeviceUtils.getScreenWidth(context) * 0.45f).toInt()
        // The cast throws unless the parent supplies ConstraintLayout.LayoutParams; the list
        // starts at expandedWidth.
        val layoutParam = layoutParams as ConstraintLayout.LayoutParams
        layoutParam.height = parentHeight
        layoutParam.width = expandedWidth
        layoutParams = layoutParam
    }

    fun setPlayerLocation(isDeviceConnected: Boolean) {
        // Only the first call decides; later calls keep the first location.
        if (playerLocation == null) playerLocation = if (isDeviceConnected) PlayerLocation.REMOTE else PlayerLocation.LOCAL
    }

    override fun getAdapter(): MiniGuideAdapter {
        return super.getAdapter() as MiniGuideAdapter
    }

    fun updateChannels(list: List<LiveChannel>?) {
        list ?: return
        // For a remote player, only channels that can play on the connected device's type are
        // shown; otherwise the list is passed on unchanged.
        if (playerLocation == PlayerLocation.REMOTE) {
            val filteredList = mutableListOf<LiveChannel>()
            for (liveChannel in list) {
                if (liveChannel.isPlayback(send2TvPlay.deviceType)) {
                    filteredList.add(liveChannel)
                }
            }
            "[updateLiveChannelListView] => ${filteredList.size}"
            adapter.setChannels(filteredList)
        } else {
            "[updateLiveChannelListView] => ${list.size}"
            adapter.setChannels(list)
        }
    }

    fun isOpened(): Boolean {
        return opened
    }

    fun cancelAutoClose() {
        handler.removeCallbacks(this.autoCloseTask)
    }

    fun scrollToChannel(id: Long) {
        // A null result means no matching channel, so the list does not scroll.
        adapter.selectChannelById(id)?.let {
            smoothScrollToPosition(it.toInt())
        }
    }

    fun collapse() = close(false)

    fun expand() {
        // Calls during an open animation or while already open do nothing, so analytics is tracked
        // once per opening.
        if (!opened && !opening) {
            AnalyticsTracker.trackEventTypeOnly(context, TrackingEvent.BROWSE_LIVE_CHANNELLIST)
            // If the view is already at collapsedWidth, the flags are set straight away with no
            // animation.
            if (width == collapsedWidth) {
                opened = true
                opening = false
            } else {
                startAnimation(openAnimation)
            }
        }
    }

    fun scheduleAutoClose() {
        handler.postDelayed(this.autoCloseTask, 3500)
    }

    fun close(force: Boolean) {
        // force skips the state check, so the auto-close task can close even when opened is false.
        if (force || (opened && !closing)) {
            // At expandedWidth the state is reset without animating.
            if (width == expandedWidth) {
                opened = false
                closing = false
            } else {
                startAnimation(closeAnimation)
            }
        }
    }

    class GestureTouchListener(val detector: GestureDetector) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Keep the parent from intercepting touches meant for this list
            v.parent?.requestDisallowInterceptTouchEvent(true)
            // Returns the detector's result, so touches the detector does not handle are not
            // consumed here.
            return this.detector.onTouchEvent(event)
        }
    }

}
