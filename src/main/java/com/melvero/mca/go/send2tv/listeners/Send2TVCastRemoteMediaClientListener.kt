/*
 * Listens to the Cast remote media client and turns its callbacks into a play-state stream and
 * cast events. On each call, onStatusUpdated reads the client from the current session, maps its
 * player state to a PlayState that it pushes into a BehaviorSubject, and posts the matching
 * CastEventPublisher event. onMetadataUpdated pushes a PIN request into the same stream. Because
 * the subject is seeded with an empty value, a new subscriber to playerState gets the latest value
 * at once, or empty before any update.
 */
package com.melvero.mca.go.send2tv.listeners

import app.cast.CastManager
import app.cast.events.dispatch.CastEventPublisher
import arrow.core.Option
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Esta clase se encarga de escuchar al RemoteMediaClient
 * para obtener su estado permitiendo saber cuando está en reproduccion
 * pausa y los distintos estados que previenen al reproducir el media.
 */
class Send2TVCastRemoteMediaClientListener: RemoteMediaClient.Callback(), KoinComponent, LoggerSend2TV {

	private val TAG = Send2TVCastRemoteMediaClientListener::class.java.simpleName
	private val castManager: CastManager by inject()

	/**
	 * Holds the raw player state code; only this module can set it, and it is updated after every
	 * non-null media status, including the unknown state.
	 */
	var currentState: Int? = 0
		internal set

	/**
	 * The stream is seeded with empty, and it receives empty again when there is no client or
	 * status or the player goes idle.
	 */
	private val behaviorPlayState = BehaviorSubject.create<Option<PlayState>>().apply { onNext(Option.empty()) }
	/**
	 * Exposed as a plain Observable so that outside code can read states but cannot push them.
	 */
	val playerState: Observable<Option<PlayState>> = behaviorPlayState

	private var currentContentId: Int = -1

	override fun onAdBreakStatusUpdated() {
		log("[$TAG.onAdBreakStatusUpdated]")
	}

	override fun onMetadataUpdated() {
		// Returns without emitting anything when there is no session, client or media status.
		val mediaStatus = castManager.castSession?.remoteMediaClient?.mediaStatus ?: return
		// A missing custom data object or key reads as false. For example, requestingPin=true with
		// pinRequested=false emits PIN_REQUEST, while true with true emits nothing.
		val pinRequested = mediaStatus.customData?.optBoolean("pinRequested") ?: false
		val requestingPin = mediaStatus.customData?.optBoolean("requestingPin") ?: false

		log("[$TAG.onMetadataUpdated] mediaStatus: ${mediaStatus.customData}")
		if (requestingPin && !pinRequested) {
			log("[$TAG.onMetadataUpdated] REQUEST PIN")
			behaviorPlayState.onNext(Option.just(PlayState.PIN_REQUEST))
		}
	}

	override fun onPreloadStatusUpdated() {
		log("[$TAG.onPreloadStatusUpdated]")
	}

	override fun onQueueStatusUpdated() {
		log("[$TAG.onQueueStatusUpdated]")
	}

	override fun onSendingRemoteMediaRequest() {
		log("[$TAG.onSendingRemoteMediaRequest]")
	}

	override fun onStatusUpdated() {
		log("[$TAG.onStatusUpdated]")
		// The client is looked up from the session on every call, so a lost session results in an
		// empty state.
		val remoteMediaClient = castManager.castSession?.remoteMediaClient
		if (remoteMediaClient == null) {
			log("[$TAG.onStatusUpdated] null")
			behaviorPlayState.onNext(Option.empty())
			return
		}

		val mediaInfo = remoteMediaClient.mediaInfo
		if (mediaInfo != null) {
			log("[$TAG.onStatusUpdated] mediaInfo: ${mediaInfo.customData}")
			currentContentId = mediaInfo.contentId.toInt()
		}

		val mediaStatus = remoteMediaClient.mediaStatus
		if (mediaStatus != null) {
			log("[$TAG.onStatusUpdated] mediaStatus: ${mediaStatus.customData}")
		}

		if (mediaStatus != null) {
			// Buffering and loading both map to LOADING. The unknown state, and any state not
			// listed here, emits nothing and only updates currentState.
			when (mediaStatus.playerState) {
				MediaStatus.PLAYER_STATE_UNKNOWN -> {
					log("[$TAG.onStatusUpdated]: PLAYER_STATE_UNKNOWN")
				}
				MediaStatus.PLAYER_STATE_PLAYING  -> {
					log("[$TAG.onStatusUpdated]: PLAYER_STATE_PLAYING")
					behaviorPlayState.onNext(Option.just(PlayState.PLAYING))
					CastEventPublisher.postCastResumed()
				}
				MediaStatus.PLAYER_STATE_PAUSED -> {
					log("[$TAG.onStatusUpdated]: PLAYER_STATE_PAUSED")
					behaviorPlayState.onNext(Option.just(PlayState.PAUSED))
					CastEventPublisher.postCastPaused()
				}
				MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING -> {
					log("[$TAG.onStatusUpdated]: PLAYER_STATE_BUFFERING")
					behaviorPlayState.onNext(Option.just(PlayState.LOADING))
					CastEventPublisher.postCastLoading()
				}
				// Idle clears the stream to empty instead of emitting a value, and passes the
				// receiver's idle reason on to the event.
				MediaStatus.PLAYER_STATE_IDLE -> {
					log("[$TAG.onStatusUpdated]: PLAYER_STATE_IDLE")
					behaviorPlayState.onNext(Option.empty())
					CastEventPublisher.postCastIdle(remoteMediaClient.mediaStatus.idleReason)
				}
			}
			// Runs after the when block so that currentState also records states that emitted
			// nothing.
			currentState = mediaStatus.playerState
		} else {
			log("[$TAG.onStatusUpdated] null")
			behaviorPlayState.onNext(Option.empty())
		}

	}
}
