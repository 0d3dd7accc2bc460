/*
 * Keeps a paired set-top box's player state flowing into shared Rx subjects by polling its DIAL
 * service on a repeating timer. A pairing-state subscription starts polling on Paired and tears
 * everything down on any other state or error. Each received state is checked against the
 * configured user, then fanned out to the play-state, content, volume, audio, subtitle and
 * position subjects. Outgoing launch commands open a short window during which play-state updates
 * are forwarded only if they match the launched content.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

import androidx.annotation.VisibleForTesting
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.toPlayState
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.toPlayableContent
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneState
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.isError
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.data.utils.getGrapheneStateObservable
import com.melvero.mca.go.send2tv.data.utils.toLaunchCommandContent
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.GrapheneDataError
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.GrapheneStateError
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.errorPoster
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.device
import com.melvero.mca.go.send2tv.repository.playerState.PlayableContent
import com.melvero.mca.go.send2tv.utils.getLogger
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

class GrapheneStatePolling : ErrorPoster by errorPoster, Logger by getLogger(), KoinComponent {

  /**
   * Set only by launchPolling once the device exposes a DIAL service; startPolling posts a
   * LauncherError while it is still None.
   */
  private var dialService: Option<DIALService> = None
  private val subjectPlayState: Subject<PlayState> by inject(ObservableModule.NAMED_SUBJECT_PLAYSTATE)
  internal val subjectContent: Subject<PlayableContent> by inject(ObservableModule.NAMED_SUBJECT_PLAYABLECONTENT)
  internal val subjectPosition: BehaviorSubject<Long> by inject(ObservableModule.NAMED_SUBJECT_POSITION)
  internal val subjectAudioLanguage: BehaviorSubject<String> by inject(ObservableModule.NAMED_SUBJECT_AUDIO_LANGUAGE)
  internal val subjectAudioVolume: BehaviorSubject<Int> by inject(ObservableModule.NAMED_SUBJECT_AUDIO_VOLUME)
  internal val subjectSubtitle: BehaviorSubject<String> by inject(ObservableModule.NAMED_SUBJECT_SUBTITLE)
  /**
   * Read by the polling takeWhile on every emission; clear sets it to false, which ends the
   * repeating poll at the next state that arrives.
   */
  private var shouldPoll = false
  /**
   * Counts consecutive polling failures; every received state and clear reset it to 0, and it is
   * compared against MAX_ALLOWED_ERRORS.
   */
  private var errorcounter = 0
  /**
   * Timer that ends the current launch window; the previous timer is disposed before a new one is
   * stored.
   */
  private var waitingLauncher: Option<Disposable> = None
  /**
   * Content id of the last launch command, kept while its window is open; while it is Some, play
   * states for other content are dropped.
   */
  private var currentLauncherContent: Option<String> = None

  /**
   * Subscribed as soon as the instance is created, so polling starts on the first Paired emission
   * without an explicit start call; any non-Paired state or a stream error calls clear.
   */
  private val pairerDisposable = get<Pairer<ConnectableDevice>>(STBModule.NAMED_PAIRER_GRAPHENE)
      .pairingState
      .observeOn(get(ObservableModule.NAMED_SCHEDULERS_IO))
      .subscribeBy(
          onError = {
            debug(TAG, "[pairerDisposable.onError]")
            error(TAG, it)
            clear()
          },
          onNext = {
            debug(TAG, "[pairerDisposable.onNext]")
            when (it) {
              is Paired -> launchPolling(it)
              else      -> clear()
            }
          }
      )
  /**
   * Holds the pairing subscription together with the polling and command subscriptions, so the
   * dispose in clear ends all of them at once, the pairing subscription included.
   */
  private var compositeDisposable: CompositeDisposable = CompositeDisposable().apply { add(pairerDisposable) }

  /**
   * The failure branch of checkValidUser logs, posts the error and clears; only a valid user runs
   * ifSameAccount, so state for another account never reaches the subjects.
   */
  private fun checkAccount(account: Option<String>,
                           ifSameAccount: () -> Unit) = get<GrapheneConfiguration>(STBModule.NAMED_CONFIGURATOR_GRAPHENE)
      .checkValidUser(account)
      .fold({
              error(TAG, "[checkAccount.onFailure] ${it.message}")
              postError(it)
              clear()
            }
      ) {
        ifSameAccount()
      }

  /**
   * Runs block when no launch window is open, or when the polled content id equals the launched
   * one; a missing polled id compares as "". Example: after launching "A", a state for "B" is
   * skipped until the window timer resets the launched id to None.
   */
  private fun applyPlayerState(currentContent: Option<String>,
                               block: () -> Unit) {
    when (this.currentLauncherContent) {
      is None    -> block()
      is Some<*> -> {
        @Suppress("UNCHECKED_CAST")
        if (currentContent.getOrElse { "" } == (this.currentLauncherContent as Some<String>).t) block()
      }
    }
  }

  /**
   * Replaces any open launch window by disposing the old timer. For Some, it starts a new timer of
   * interval and unit whose tick sets currentLauncherContent back to None; for None, the window
   * closes at once.
   */
  private fun applyCommandLauncher(currentLauncherContent: Option<String>,
                                   interval: Long = WAITING_LAUNCHER_INTERVAL,
                                   unit: TimeUnit = DEFAULT_POLLING_TIME_UNIT) {
    this.currentLauncherContent = currentLauncherContent
    (this.waitingLauncher as? Some<*>)
      ?.apply {
        @Suppress("UNCHECKED_CAST")
        (this@apply as Some<Disposable>).t.dispose()
      }
    this.waitingLauncher = when (currentLauncherContent) {
      is Some<*> -> {
        val timer = getWaitingLauncher(interval, unit)
        timer.subscribeBy(onNext = {
          this@GrapheneStatePolling.currentLauncherContent = None
        })
          .let { Option.just(it) }
      }
      else       -> None
    }

  }

  /**
   * Resets the polling fields and disposes the shared composite; waitingLauncher is not touched,
   * so a pending timer can still fire and set currentLauncherContent to None.
   */
  private fun clear() {
    debug(TAG, "[clear]")
    shouldPoll = false
    errorcounter = 0
    dialService = None
    compositeDisposable.dispose()
    currentLauncherContent = None
  }

  private fun getWaitingLauncher(interval: Long,
                                 unit: TimeUnit) = Observable.timer(interval, unit)

  /**
   * Without a DIAL service the state is cleared and PairingFailed is posted; otherwise shouldPoll
   * is set before startPolling, so the first takeWhile check passes.
   */
  private fun launchPolling(paired: Paired<Pair<Send2TVDevice, ConnectableDevice>>) {
    paired.device.device()
        .getDialService()
        .fold(
            {
              clear()
              postError(PairingFailed("No DIAL service for this device"))
            },
            {
              dialService = Option.just(it)
              shouldPoll = true
              val configuration = get<GrapheneConfiguration>(STBModule.NAMED_CONFIGURATOR_GRAPHENE)
              startPolling(configuration.pollingInterval, configuration.pollingIntervalTimeUnit)
            })
  }

  /**
   * Missing optional fields are sent as neutral values: volume 0, audio and subtitle "", and
   * position 0L.
   */
  private fun refreshItems(grapheneState: GrapheneState) {
    checkAccount(grapheneState.accountId) {
      sendPlayerState(grapheneState)
      subjectContent.onNext(grapheneState.toPlayableContent())
      subjectAudioVolume.onNext(grapheneState.volume.getOrElse { 0 })
      subjectAudioLanguage.onNext(grapheneState.currentAudio.getOrElse { "" })
      subjectSubtitle.onNext(grapheneState.currentSubtitle.getOrElse { "" })
      subjectPosition.onNext(grapheneState.currentPosition.getOrElse { 0L })
    }
  }

  /**
   * The play state passes through applyPlayerState, so during a launch window it is emitted only
   * for matching content, while the other subjects in refreshItems are updated regardless.
   */
  internal fun sendPlayerState(grapheneState: GrapheneState) {
    debug(TAG, "[GrapheneState.sendPlayerState] $grapheneState")
    grapheneState.toPlayState()
        .let {
          applyPlayerState(grapheneState.currentContent) {
            subjectPlayState.onNext(it)
          }
        }
  }

  /**
   * Posts the error, forces the Graphene pairer to unpaired and then clears, which also ends the
   * polling and command subscriptions.
   */
  private fun setGrapheneError(error: GrapheneError) {
    postError(error)
    get<Pairer<ConnectableDevice>>(STBModule.NAMED_PAIRER_GRAPHENE)
      .forceUnpaired()
    clear()
  }

  /**
   * Any successful poll resets the error counter, so only MAX_ALLOWED_ERRORS failures in a row
   * stop polling; a state flagged by isError is fatal at once.
   */
  private fun setGrapheneState(grapheneState: GrapheneState) {
    debug(TAG, "[setGrapheneState]")
    errorcounter = 0
    if (grapheneState.isError())
      grapheneState.error.getOrElse { "No error message" }
          .let { setGrapheneError(GrapheneDataError(it)) }
    else refreshItems(grapheneState)
  }

  /**
   * The launch window uses the polling interval and unit passed here, not
   * WAITING_LAUNCHER_INTERVAL. With a 2-second poll, play states for other content are held back
   * for 2 seconds after each command. A stream error closes the window through
   * applyCommandLauncher(None).
   */
  private fun startCommandLauncherObserver(interval: Long,
                                           unit: TimeUnit) {
    val commandBuilderDisposable: Disposable =
      get<Subject<CommandBuilder>>(ObservableModule.NAMED_SUBJECT_COMMANDBUILDER)
          .observeOn(get(ObservableModule.NAMED_SCHEDULERS_IO))
          .subscribeBy(
              onError = {
                debug(TAG, "[commandBuilderDisposable.onError]")
                applyCommandLauncher(None)
              },
              onNext = {
                debug(TAG, "[commandBuilderDisposable.onNext]")
                applyCommandLauncher(it.toLaunchCommandContent(), interval, unit)
              }
          )
    compositeDisposable.add(commandBuilderDisposable)
  }

  /**
   * Starts polling to check the state of the device.
   * It repeats the polling request and after [MAX_ALLOWED_ERRORS] errors it notifies and stop pooling.
   */
  private fun startPolling(intervalDelay: Option<Long>,
                           timeUnit: Option<TimeUnit>) {
    // Each Option falls back on its own, so interval Some(3) with unit None polls every 3 seconds.
    val intervalDelayOr = intervalDelay.getOrElse { DEFAULT_POLLING_TIME }
    val timeUnitOr = timeUnit.getOrElse { DEFAULT_POLLING_TIME_UNIT }
    // repeatWhen resubscribes once the delay passes after each completed request, and takeWhile
    // completes the stream as soon as an emission finds polling stopped or the DIAL connection
    // gone.
    dialService
      .fold(
          { postError(LauncherError("No paired device")) },
          { dial ->
            val state = dial.getGrapheneStateObservable()
                .repeatWhen { it.delay(intervalDelayOr, timeUnitOr) }
                .takeWhile { shouldPoll && dial.isConnected }
            // On error the counter is incremented, and below MAX_ALLOWED_ERRORS startPolling runs
            // again with the original Options, building a fresh observable and another command
            // subscription. Five failures in a row take the counter from 1 to 5, and the fifth
            // ends in setGrapheneError.
            compositeDisposable.add(
                state.subscribeBy(
                    onError = {
                      error(TAG, "[setGrapheneError] $errorcounter", it.toOption())
                      errorcounter++
                      if (errorcounter >= MAX_ALLOWED_ERRORS) setGrapheneError(GrapheneStateError(
                          "There was an error getting Graphene state",
                          Option.just(it)))
                      else startPolling(intervalDelay, timeUnit)
                    },
                    onNext = { setGrapheneState(it) }))

          })
    // start the observer after every time there is a new polling time
    startCommandLauncherObserver(intervalDelayOr, timeUnitOr)
  }

  companion object {

    /**
     * Interval used when the configuration gives none; the unit separately defaults to seconds.
     */
    const val DEFAULT_POLLING_TIME = 1L
    private val DEFAULT_POLLING_TIME_UNIT = TimeUnit.SECONDS
    /**
     * Default launch-window length for applyCommandLauncher, used only when no interval is passed.
     */
    const val WAITING_LAUNCHER_INTERVAL = 5L
    /**
     * Number of consecutive polling errors allowed before the error is posted and the device is
     * unpaired.
     */
    @VisibleForTesting
    const val MAX_ALLOWED_ERRORS = 5

    private val TAG = GrapheneStatePolling::class.java.simpleName

  }

}
