/*
 * Renders a cast mini player whose look is driven by a LiveData of MiniPlayerPlayerState. Callers
 * post states through setState. Once initMiniplayer has registered a lifecycle-bound observer,
 * each delivered state sets the title and then switches the button area and subtitle by subtype.
 * Clicks on the button or the content area pass the last delivered state to the supplied
 * callbacks. Call setDeviceName before posting the state it should appear in, because subtitles
 * read deviceName only when a state is rendered.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.util.StringFormatter
import app.util.fadeIn2
import app.util.fadeOut
import app.util.getStringFromRes
import app.util.gone
import app.util.visible
import com.melvero.mca.go.common.widgets.images.LoadingView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.isCC
import com.tid.enjoy.R

class Send2TVMiniPlayerLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttribute: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyleAttribute) {

    /**
     * Starts as Loading, but postValue delivers it on the main thread later, so value stays null
     * until then.
     */
    private val mutableState = MutableLiveData<MiniPlayerPlayerState>().apply { postValue(Loading()) }

    /**
     * Mirrors visibility for observers; seeded at construction and refreshed by the setVisibility
     * override.
     */
    private val isVisibleMutableLivedata = MutableLiveData<Boolean>().apply { postValue(visibility == View.VISIBLE) }
    private val isVisible: LiveData<Boolean> = isVisibleMutableLivedata

    private val clButton: ConstraintLayout
    private var clContent: ConstraintLayout
    private val ivButtonIcon: ImageView
    private val loadingView: LoadingView
    private var tvTitle: DecoratorTextView
    private var tvSubtitle: DecoratorTextView
    /**
     * When false, Play and Pause hide the button entirely; Loading and PinRequest show it
     * regardless.
     */
    var actionButtonEnabled: Boolean = false
    private var deviceName: String = ""

    init {
        // Attaches the inflated layout to this view, so the lookups below search its children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.widget_send2tv_miniplayer, this, true)
        clButton = rootView.findViewById(R.id.cl_button)
        clContent = rootView.findViewById(R.id.cl_content)
        ivButtonIcon = rootView.findViewById(R.id.iv_button)
        loadingView = rootView.findViewById(R.id.loading)

        tvTitle = rootView.findViewById(R.id.tv_title)

        tvSubtitle = rootView.findViewById(R.id.tv_subtitle)
    }

    /**
     * Used for Play and Pause: always hides the block image; if enabled, shows the rounded
     * background and the given icon in place of the spinner, otherwise hides the whole button.
     */
    private fun setButtonBackground(drawableIcResource: Int) {
        findViewById<ImageView>(R.id.iv_block).gone()
        if (actionButtonEnabled) {
            clButton.background = clButton.resources.getDrawable(R.drawable.primary_button_shape_off_rounded, null)
            clButton.visible()
            ivButtonIcon.apply {
                setImageDrawable(
                    resources.getDrawable(
                        drawableIcResource,
                        null
                    )
                )
                visible()
            }
            loadingView.gone()
        } else {
            clButton.gone()
        }
    }

    private fun setIconAndSubtitle(@DrawableRes iconDrawable: Int) {
        setButtonBackground(iconDrawable)
        setSubtitle(
            StringFormatter.format(
                getStringFromRes(R.string.s2tv_miniplayer_reproducing),
                deviceName
            )
        )
        tvSubtitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.s2tvDiscoverDisabledColor
            )
        )
    }

    /**
     * Shows the button area without background, with the spinner instead of the icon and a sending
     * subtitle built from deviceName.
     */
    private fun setLoadingState() {
        clButton.apply {
            background = null
            visible()
        }
        ivButtonIcon.gone()
        loadingView.visible()
        findViewById<ImageView>(R.id.iv_block).gone()
        tvSubtitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.s2tvDiscoverDisabledColor
            )
        )
        setSubtitle(
            StringFormatter.format(
                getStringFromRes(R.string.s2tv_miniplayer_sending),
                deviceName
            )
        )
    }

    /**
     * Swaps the icon for the block image, hides the spinner and shows the parental PIN subtitle.
     */
    private fun setPinRequestState(remoteType: RemoteType) {
        ivButtonIcon.gone()
        findViewById<ImageView>(R.id.iv_block).apply {
            visible()
        }
        clButton.apply {
            visible()
            background = null
        }
        setSubtitle(getStringFromRes(R.string.s2tv_miniplayer_parental_pin))
        // CC remotes get the accent color; every other remote type gets the disabled color.
        if (remoteType.isCC) {
            tvSubtitle.setTextColor(ContextCompat.getColor(context, R.color.accent))
        } else {
            tvSubtitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.s2tvDiscoverDisabledColor
                )
            )
        }
        loadingView.gone()
    }

    private fun setPlayState() {
        setIconAndSubtitle(R.drawable.ic_s2tv_play)
    }

    private fun setStopState() {
        setIconAndSubtitle(R.drawable.ic_s2tv_pause)
    }

    private fun setSubtitle(subtitle: String) {
        tvSubtitle.text = subtitle
    }

    fun disable() {
        fadeOut(this)
    }

    fun enable(showAnimation: Boolean = false) {
        if (showAnimation) {
            fadeIn2(this, onEnd = {})
        } else {
            // Assigning here goes through the overridden setVisibility, so isVisible observers are
            // notified.
            visibility = View.VISIBLE
        }
    }

    fun isVisible(): LiveData<Boolean> = isVisible

    fun setDeviceName(deviceName: String) {
        this.deviceName = deviceName
    }

    fun setMiniplayerTitle(title: String?) {
        tvTitle.text = title
    }

    /**
     * Posting allows calls off the main thread; if several states are posted before delivery, only
     * the last is rendered.
     */
    fun setState(state: MiniPlayerPlayerState) {
        mutableState.postValue(state)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only VISIBLE publishes true; INVISIBLE and GONE both publish false.
        isVisibleMutableLivedata.postValue(visibility == View.VISIBLE)
    }

    fun initMiniplayer(
        lifecycleOwner: LifecycleOwner,
        onClickButton: (MiniPlayerPlayerState) -> Unit,
        onClickTitle: (MiniPlayerPlayerState) -> Unit
    ) {
        clButton.setOnClickListener {
            // Reads the last delivered state; a click before the first delivery finds null and is
            // ignored.
            mutableState.value?.let {
                onClickButton(it)
            }
        }
        clContent.setOnClickListener {
            mutableState.value?.let {
                onClickTitle(it)
            }
        }
        // Nothing is rendered until this observer is registered; it follows lifecycleOwner and
        // gets the latest state once active.
        mutableState.observe(lifecycleOwner, Observer {
            it?.let { state ->
                setMiniplayerTitle(state.miniplayerContent.title)
                // Launch only gets its title updated; the button and subtitle keep the previous
                // state's look.
                when (state) {
                    is Play -> { setPlayState() }
                    is Pause -> { setStopState() }
                    is Loading -> { setLoadingState() }
                    is PinRequest -> {
                        setPinRequestState(state.remoteType)
                    }
                    else -> {}
                }
            }
        })
    }
}
