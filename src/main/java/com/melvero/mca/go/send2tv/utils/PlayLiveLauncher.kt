/*
 * Builds a playback request for one channel and hands it to the injected ScheduleSource on a
 * background coroutine. Call isFullScreen before invoke, because the flag is read only when the
 * request is built.
 */
package com.melvero.mca.go.send2tv.utils

import app.init.manage.schedule.ScheduleSource
import app.live.playable.PlaybackRequestBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

internal class PlayLiveLauncher(private val channelId: Long) : LaunchPlayerBuilder(), KoinComponent,
		CoroutineScope by CoroutineScope(Dispatchers.Default) {

	private val playLiveUseCase: ScheduleSource by inject()

	private var fullScreen = true

	fun isFullScreen(isFullScreen: Boolean): PlayLiveLauncher {
		this.fullScreen = isFullScreen
		return this
	}

	override fun invoke() {
		// invoke returns at once; loadSchedule runs later on Dispatchers.Default.
		launch {
			playLiveUseCase.loadSchedule(
					PlaybackRequestBuilder().apply {
						// The full-screen flag, true by default, becomes the auto-play setting.
						withAutoPlay(fullScreen)
						withRestart(fromMiniplayer)
						withParams(breadcrumb)
					}.build(channelId))
		}
	}
}
