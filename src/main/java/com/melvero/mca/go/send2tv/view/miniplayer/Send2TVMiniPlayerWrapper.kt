/*
 * Connects the miniplayer view model to the miniplayer layout that the activity holds. The view
 * model's player-state LiveData drives the layout: None disables it, and Some enables it and fills
 * in its content. Launch errors from the view model are shown as messages. The layout's clicks are
 * passed back to the view model. For an AuraActivity nothing is observed and the layout stays
 * null, so every call on it does nothing.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.melvero.mca.go.aura.activities.AuraActivity
import com.melvero.mca.go.common.activities.BaseActivity
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError

import app.util.showMessage
import com.tid.enjoy.R

class Send2TVMiniPlayerWrapper(val viewModel: Send2TVMiniPlayerViewModel,
                               baseActivity: BaseActivity) : LoggerSend2TV {

    private var miniplayerLayout: Send2TVMiniPlayerLayout? = null

    init {
        // The miniplayer is not set up when the activity is an AuraActivity
        if (baseActivity !is AuraActivity) {
            // The anonymous owner only returns the activity's lifecycle, so this observer starts
            // and stops with the activity, like the error observer below.
            viewModel.miniPlayerPlayerState.observe(object : LifecycleOwner {
                override fun getLifecycle(): Lifecycle = baseActivity.lifecycle
            }, Observer {
                // A null value is skipped; only a non-null Option reaches showMiniplayerWithState.
                it?.run { showMiniplayerWithState(this) }
            })

            viewModel.errorLiveData.observe(baseActivity, Observer {
                it?.run {
                    // Only LaunchPlayerError is shown here; any other error type is ignored by
                    // this observer.
                    if (it is LaunchPlayerError)
                        baseActivity.showMessage(baseActivity.getString(it.errorMessage))
                }
            })

            // The activity's layout must contain this id, because the non-null cast throws if the
            // view is missing.
            miniplayerLayout = baseActivity.findViewById(R.id.s2tv_miniplayer) as Send2TVMiniPlayerLayout
            miniplayerLayout?.initMiniplayer(baseActivity, { viewModel.onClickMiniplayerButton(it) }, { viewModel.onClickMiniplayerTitle(it) })
        }
    }

    private fun hideMiniplayer() {
        miniplayerLayout?.disable()
    }

    private fun showMiniplayerWithState(playerState: Option<MiniPlayerPlayerState>) {
        when (playerState) {
            None -> hideMiniplayer()
            is Some -> {
                miniplayerLayout?.let {
                    it.enable()
                    it.setState(playerState.t)
                    // A null device name is shown as an empty string.
                    it.setDeviceName(playerState.t.miniplayerContent.deviceName.orEmpty())
                    // The action button is on only for VOD and ATV content; every other content
                    // type turns it off.
                    val actionButtonEnabled: Boolean = when (playerState.t.miniplayerContent.contentType) {
                        MiniplayerContent.ContentType.VOD -> true
                        MiniplayerContent.ContentType.ATV -> true
                        else -> false
                    }
                    it.actionButtonEnabled = actionButtonEnabled
                }
            }
        }
    }
}
