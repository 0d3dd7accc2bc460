/*
 * A detail-screen button with two parts: a main container showing text with an optional play icon,
 * and a secondary progress container showing download state. The download part combines a queued
 * spinner, a state icon and a circular progress bar. Children are looked up by id on every call
 * rather than cached. setEnabled reads isPrimary at call time, so setPrimaryButton must come first
 * to get the primary background. bindDownloadState is the entry point for download state, and it
 * calls setDownloadOptions and setDownloadQueued.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.databinding.ViewIds
import app.common.DeviceUtils
import app.download.state.DownloadItemInfo
import app.download.state.DownloadState2
import app.download.state.applyStateIcon
import app.download.state.isActiveState
import app.download.state.isQueued
import app.download.state.isUnknown
import app.util.animateProgress
import app.util.fadeIn
import app.util.fadeOut
import app.util.setVisibleIf
import app.model.detail.Send2TVInfo
import com.google.android.flexbox.FlexboxLayoutManager
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class DoubleButtonLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @SuppressLint("NewApi")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**
     * Toggles the secondary container's visibility and clickability, together with the gap view.
     * In the shown code, it is called only with true from bindDownloadState.
     */
    private fun setEnabledDownload(isEnabled: Boolean){
        findViewById<ConstraintLayout>(ViewIds.progress_container).setVisibleIf(isEnabled)
        findViewById<ConstraintLayout>(ViewIds.progress_container).isClickable = isEnabled
        findViewById<View>(ViewIds.gap).setVisibleIf(isEnabled)
    }

    /**
     * Inflates the button layout into this view. Every findViewById in the class depends on ids
     * from that layout.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_double_dialog_button, this)
    }

    /**
     * Changes the existing layout params in place, so the image must already have params from
     * inflation.
     */
    fun setImageSize(size: Int) {
        findViewById<ImageView>(ViewIds.image_detail_button).apply {
            layoutParams.width = size
            layoutParams.height = size
        }
    }

    /**
     * Does not call super, so the View's own enabled flag stays unchanged. Only the main
     * container's clickability, its background and the text color change.
     */
    override fun setEnabled(isEnabled:Boolean) {
        if (isEnabled) {
            // Uses isPrimary as it is at this moment. A later setPrimaryButton call does not
            // restyle the button until setEnabled(true) runs again.
            val backgroundResourceId = if(isPrimary) R.drawable.background_primary_button else R.drawable.background_secondary_button
            findViewById<ConstraintLayout>(ViewIds.linear_container_detail_button).apply {
                isClickable = true
                setBackgroundResource(backgroundResourceId)
            }

            findViewById<DecoratorTextView>(ViewIds.text_detail_button).setTextColor(
                    ContextCompat.getColor(context, R.color.textcolor_primary_button))
        }
        else {
            findViewById<ConstraintLayout>(ViewIds.linear_container_detail_button).apply {
                isClickable = false
                setBackgroundResource(R.drawable.background_button_disabled)
            }

            findViewById<DecoratorTextView>(ViewIds.text_detail_button).setTextColor(
                    ContextCompat.getColor(context, R.color.textcolor_primary_button_disabled))

        }
    }

    fun setEpisodePlayText(seasonNumber: Int, episodeNumber: Int, send2TVInfo: Send2TVInfo) {
        setTextAndImageResource(
                getPlayEpisodeText(seasonNumber, episodeNumber, send2TVInfo.isConnected),
                R.drawable.ic_detail_play
        )
    }

    fun setMainClickListener(listener: OnClickListener?) {
        findViewById<ConstraintLayout>(ViewIds.linear_container_detail_button).setOnClickListener(listener)
    }

    /**
     * Applies only on tablets, setting both right and top margins to the same pixel offset.
     * Current params must be null or FlexboxLayoutManager.LayoutParams, or the cast throws.
     */
    fun setMargin(resourceMargin: Int) {
        if (DeviceUtils.isTablet(context)) {
            val params = if (layoutParams == null) FlexboxLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) as FlexboxLayoutManager.LayoutParams
            else layoutParams as FlexboxLayoutManager.LayoutParams

            val margin = context.resources.getDimensionPixelOffset(resourceMargin)
            params.rightMargin = margin
            params.topMargin = margin

            layoutParams = params
        }
    }

    fun setMoviePlayText(send2TVInfo: Send2TVInfo) {
        setTextAndImageResource(
                getPlayVodText(send2TVInfo.isConnected),
                R.drawable.ic_detail_play
        )
    }

    /**
     * The listener goes on the main container, and only if that container is clickable at call
     * time. Otherwise it is dropped, and enabling later does not attach it. setMainClickListener
     * attaches without that check.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        if (findViewById<ConstraintLayout>(ViewIds.linear_container_detail_button).isClickable)
            findViewById<ConstraintLayout>(ViewIds.linear_container_detail_button).setOnClickListener(listener)
    }

    /**
     * Defaults to false, which gives the secondary background when enabled.
     */
    private var isPrimary = false
    fun setPrimaryButton(isPrimary:Boolean) {
        this.isPrimary = isPrimary
    }

    fun setSecondClickListener(listener: OnClickListener?) {
        findViewById<ConstraintLayout>(ViewIds.progress_container).apply {
            setOnClickListener(listener)
        }

    }

    /**
     * The text-only setters hide the icon.
     */
    fun setText(@StringRes resourceText: Int) {
        findViewById<ImageView>(ViewIds.image_detail_button).setVisibleIf(false)
        findViewById<DecoratorTextView>(ViewIds.text_detail_button).setText(resourceText)

    }

    /**
     * The icon setters show the icon and reset its size to wrap content, which undoes any earlier
     * setImageSize.
     */
    fun setTextAndImageResource(text: String, @DrawableRes resourceId: Int) {
        findViewById<ImageView>(ViewIds.image_detail_button).apply {
            setVisibleIf(true)
            setImageResource(resourceId)

            setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        findViewById<DecoratorTextView>(ViewIds.text_detail_button).setText(text)

    }

    fun setText(text: String) {
        findViewById<ImageView>(ViewIds.image_detail_button).setVisibleIf(false)
        findViewById<DecoratorTextView>(ViewIds.text_detail_button).text = text


    }

    fun setTextAndImageResource(@StringRes resourceText: Int, @DrawableRes resourceId: Int) {
        findViewById<ImageView>(ViewIds.image_detail_button).apply {
            setVisibleIf(true)
            setImageResource(resourceId)

            setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        findViewById<DecoratorTextView>(ViewIds.text_detail_button).setText(resourceText)

    }

    /**
     * A queued state shows the spinner and hides the state icon. Any other state hides the spinner
     * and shows the icon through applyStateIcon.
     */
    fun setDownloadQueued(downloadState : String, isDownloadEpisode : Boolean){
        when{
            downloadState.isQueued() -> {
                findViewById<ProgressBar>(ViewIds.download_circular_progress_queued).apply {
                    setVisibleIf(true)
                }
                findViewById<ImageView>(ViewIds.image_download_episode).apply {
                    setVisibleIf(false)
                }
            }
            else -> {
                findViewById<ProgressBar>(ViewIds.download_circular_progress_queued).apply {
                    setVisibleIf(false)
                }
                applyStateIcon(findViewById<ImageView>(ViewIds.image_download_episode).apply {
                    setVisibleIf(true)
                }, downloadState, when (isDownloadEpisode){
                    true ->  R.dimen.downloads_image
                    else -> R.dimen.downloads_progress

                })
            }
        }
    }

    /**
     * The branches are checked in order, so an unknown or queued state wins before the flag is
     * looked at.
     */
    fun setDownloadOptions(downloadState: String, isDownloadEpisode: Boolean, progress: Int){

        when{
            downloadState.isUnknown() -> findViewById<ProgressBar>(ViewIds.download_circular_progress_options).apply {
                // An unknown state shows the progress bar only when isDownloadEpisode is true.
                setVisibleIf(isDownloadEpisode)
            }
            downloadState.isQueued() -> findViewById<ProgressBar>(ViewIds.download_circular_progress_options).apply {
                setVisibleIf(false)
            }
            isDownloadEpisode.not() -> findViewById<ProgressBar>(ViewIds.download_circular_progress_options).apply {
                // Fades out only if the bar is not already gone, so repeated binds do not replay
                // the animation.
                if(visibility != View.GONE) fadeOut(this)
            }
            else -> findViewById<ProgressBar>(ViewIds.download_circular_progress_options).apply {
                // Fades in only if the bar is not yet visible, then animates toward the given
                // progress.
                if(visibility != View.VISIBLE) fadeIn()
                animateProgress(progress)
            }
        }
    }

    fun bindDownloadState(item: DownloadItemInfo?){

        when{
            // A valid licence sends the Failed tag with a false flag to both setters.
            // setEnabledDownload is not called on this branch, so the secondary container keeps
            // whatever visibility it had before.
            item != null && item.isLicenceValid() -> {
                setDownloadQueued(DownloadState2.Failed.tag, false)
                setDownloadOptions(DownloadState2.Failed.tag, false, item.progressUpdating)
            }
            else -> {
                setEnabledDownload(true)
                // A null item or a null state falls back to the Unknown tag with progress 0.
                // isActiveState supplies the flag for both setters.
                val active = item?.state ?: DownloadState2.Unknown.tag
                val isActive = isActiveState(active)
                setDownloadOptions(active, isActive, item?.progressUpdating ?: 0)
                setDownloadQueued(active, isActive)
            }

        }
    }

    /**
     * Picks the cast string when the Send2TV device is connected, and the plain string otherwise.
     */
    fun getPlayVodText(send2TVconnected: Boolean): String {
            val ccConnectTextResource = if(send2TVconnected) R.string.play_vod_in_cc
            else R.string.play_vod

        return context.getString(ccConnectTextResource)
    }

    fun getPlayEpisodeText(seasonNumber: Int, episodeNumber: Int, send2TVconnected: Boolean): String {
        val ccConnectTextResource = if(send2TVconnected) R.string.play_episode_in_cc
        else R.string.play_episode
        // Season and episode numbers are passed as strings into the string's format arguments.
        return context.getString(ccConnectTextResource, seasonNumber.toString(), episodeNumber.toString())
    }
}
