/*
 * Drives the send-to-TV button, a Lottie animation shown either as a view or as a menu item's
 * action view, from the pairer view model. In init it observes the pair state, the shown flag and
 * the error LiveData, and attaches a click listener that opens the send-to-TV dialog. Each pair
 * state plays or fixes a frame range and sets the activity's volume-control stream. Errors become
 * dialogs only while the button is shown, and each one is then cleared. After hideButton,
 * shown-flag updates are ignored until resetButton.
 */
package com.melvero.mca.go.send2tv.view.pairer

import android.media.AudioManager
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import arrow.core.None
import arrow.core.Some

import com.airbnb.lottie.LottieAnimationView
import com.melvero.mca.go.common.activities.BaseActivity
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.showSend2TVDialog
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.view.error.ConnectionError
import com.melvero.mca.go.send2tv.view.error.ConnectivityError
import com.melvero.mca.go.send2tv.view.error.DifferentUserLoggedError
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.GenericError
import com.melvero.mca.go.send2tv.view.error.LogoutError
import com.melvero.mca.go.send2tv.view.error.NoUserLoggedError
import com.melvero.mca.go.send2tv.view.error.PlayerSTBError

import app.util.StringFormatter
import app.util.gone
import app.util.showDialog
import app.util.showDialogById
import app.util.showDialogFromRes
import app.util.visible

import com.tid.enjoy.R

import org.koin.core.KoinComponent
import org.koin.core.inject

class Send2TVButtonWrapper(private val viewModel: Send2TVPairerViewModel,
                           baseActivity: BaseActivity,
                           lifecycleOwner: LifecycleOwner,
                           private val view: Any) : KoinComponent, LoggerSend2TV {

    private val TAG: String = javaClass.simpleName
    private val pairState: LiveData<PairState> = viewModel.pairState
    /**
     * The view must be either a LottieAnimationView or a MenuItem whose action view is one; any
     * other value makes this cast throw during construction.
     */
    private val animationView: LottieAnimationView = view.let {
        (if (it is MenuItem) it.actionView else it) as LottieAnimationView
    }

    /**
     * Injected lazily and read only on PAIRED, to pick the volume stream from the paired device
     * type.
     */
    private val send2TVPairing: Send2TVPairing by inject()

    // Whether a pairing state was seen before, so the transition to paired is animated
    private var existPreviousState: Boolean = false
    /**
     * Set by hideButton and cleared by resetButton; while it is true, isShownObserver leaves
     * visibility untouched.
     */
    private var shouldBeHidden: Boolean = false

    private fun notPaired(baseActivity: BaseActivity) {
        existPreviousState = true

        animationView.setFrame(0)
        animationView.cancelAnimation()
        baseActivity.fixDefaultUI()
    }

    private fun paired(baseActivity: BaseActivity) {
        animationView.cancelAnimation()

        // A PAIRED value that comes after NOT_PAIRED or PAIRING plays frames 101 to 160 once. A
        // first PAIRED value, such as when observation starts while already paired, jumps straight
        // to frame 160.
        if (existPreviousState) {
            animationView.setMinAndMaxFrame(101, 160)
            animationView.loop(false)
            animationView.playAnimation()
        } else {
            animationView.setFrame(160)
        }
        // Volume keys control music only for a paired STB. For Chromecast the stream is left as it
        // was, and with no device type or any other type it goes back to default.
        when(val deviceType = send2TVPairing.currentPairedDeviceType) {
            None -> baseActivity.fixDefaultUI()
            is Some -> {
                when(deviceType.t) {
                    RemoteType.STB -> baseActivity.fixMusicUI()
                    RemoteType.CHROMECAST -> {}
                    else ->  baseActivity.fixDefaultUI()
                }
            }
        }
    }

    private fun pairing(baseActivity: BaseActivity) {
        existPreviousState = true

        animationView.cancelAnimation()
        // Loops frames 20 to 100 until the next state cancels the animation.
        animationView.setMinAndMaxFrame(20, 100)
        animationView.loop(true)
        animationView.playAnimation()
        baseActivity.fixDefaultUI()
    }

    fun disconnect() {
        viewModel.disconnect()
    }

    fun hideButton() {
        shouldBeHidden = true

        if (view is MenuItem) view.isVisible = false
        else if (view is View) view.gone()
    }

    /**
     * Only clears the latch; the button reappears on the next isShown value, not here.
     */
    fun resetButton() {
        shouldBeHidden = false
    }

    /**
     * These observers capture the constructor's baseActivity, so the wrapper should not outlive
     * that activity.
     */
    private val pairStateObserver: Observer<PairState> = Observer<PairState> {
        log("[$TAG.pairStateObserver]: $it")
        it?.run {
            when (this) {
                PairState.NOT_PAIRED -> notPaired(baseActivity)
                PairState.PAIRING -> pairing(baseActivity)
                PairState.PAIRED -> paired(baseActivity)
            }
        }
    }

    private val isShownObserver: Observer<Boolean> = Observer<Boolean> {
        if (!shouldBeHidden) {
            // A null value hides a menu item; for a view, anything other than true hides it.
            if (view is MenuItem) view.isVisible = it ?: false
            else if (view is View)
                if (it == true) view.visible()
                else view.gone()
        }
    }

    private val errorObserver : Observer<ErrorState> = Observer<ErrorState> {
        log("[$TAG.errorObserver]: $it ${viewModel.isShown.value}")
        // An error that arrives while the button is hidden shows no dialog, but it is still
        // cleared below.
        if(viewModel.isShown.value == true) {
            if (it is PlayerSTBError) {
                baseActivity.showDialogFromRes(R.string.s2tv_error_playing_title, R.string.s2tv_error_playing_message)
            } else if (it is ConnectionError) {
                baseActivity.showDialog(
                        R.string.s2tv_error_connection_title,
                        StringFormatter.format(baseActivity.getString(R.string.s2tv_error_connection_message), it.deviceName))
            } else if (it is ConnectivityError) {
                // No-connectivity dialog is skipped only when the state is exactly NOT_PAIRED; a
                // null state still shows it.
                if (pairState.value != PairState.NOT_PAIRED) {
                    baseActivity.showDialog(R.string.s2tv_error_connection_title, baseActivity.getString(R.string.s2tv_error_no_connectivity_message))
                }
            } else if (it is NoUserLoggedError) {
                baseActivity.showDialog(errorDetailMsg = StringFormatter.format(baseActivity.getString(R.string.s2tv_error_user_not_logged_message), it.deviceName))
            } else if (it is DifferentUserLoggedError) {
                baseActivity.showDialog(errorDetailMsg = StringFormatter.format(baseActivity.getString(R.string.s2tv_error_user_different_logged_message), it.deviceName))
            } else if (it is LogoutError) {
                baseActivity.showDialog(
                        R.string.s2tv_error_user_disconnect_title,
                        StringFormatter.format(baseActivity.getString(R.string.s2tv_error_user_disconnect_message), it.deviceName))
            }else if (it is GenericError) {
                baseActivity.showDialogById(R.string.s2tv_generic_error_message)
            } else {
                log("[$TAG.errorObserver]: It´s a strange error: $it ")
            }
        }

        // Posting null clears the error so it isn't shown again. The null that then arrives skips
        // this step, so clearing does not repeat.
        it?.let {
            viewModel.mutableError.postValue(null)
        }
    }

    /**
     * A tap does nothing until the pair state has any value.
     */
    private val onClickListener: (View) -> Unit = {
        pairState.value?.run {
            baseActivity.showSend2TVDialog()
        }
    }

    /**
     * This block must stay below the observer properties: initializers run in order, so placed
     * earlier it would pass null observers.
     */
    init {
        viewModel.pairState.observe(lifecycleOwner, pairStateObserver)
        viewModel.isShown.observe(lifecycleOwner, isShownObserver)
        viewModel.mutableError.observe(lifecycleOwner, errorObserver)
        animationView.setOnClickListener(onClickListener)
    }
}

/**
 * Frame bounds equal to the literals used in paired, pairing and notPaired.
 */
const val PAIRED_START_FRAME = 101
const val PAIRED_END_FRAME = 160
const val PAIRING_START_FRAME = 20
const val PAIRING_END_FRAME = 100
const val UNPAIRED_START_FRAME = 0

fun BaseActivity.fixMusicUI() {
    this.volumeControlStream = AudioManager.STREAM_MUSIC
}

fun BaseActivity.fixDefaultUI() {
    // Integer.MIN_VALUE equals AudioManager.USE_DEFAULT_STREAM_TYPE, so the system picks the
    // stream for the volume keys again.
    this.volumeControlStream = Integer.MIN_VALUE
}
