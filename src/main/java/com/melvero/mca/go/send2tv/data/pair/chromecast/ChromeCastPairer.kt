package com.melvero.mca.go.send2tv.data.pair.chromecast

import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.toOption
import com.google.android.gms.cast.CastDevice
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.discover.chromecast.ChromeCastDiscoverer
import com.melvero.mca.go.send2tv.data.utils.toSend2TVDevice
import com.melvero.mca.go.send2tv.di.ChromecastModule.NAMED_DISCOVERER_CC
import com.melvero.mca.go.send2tv.di.ChromecastModule.NAMED_SUBJECT_PAIRING_STATE_CHROMECAST
import com.melvero.mca.go.send2tv.di.ObservableModule.NAMED_SCHEDULERS_MAIN
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.errorPoster
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.utils.logger
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.Subject
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Implementation of [Pairer] based on ChromeCast technology.
 *
 * This class implements all the pair/unpair connection logic with ChromcastDevices.
 */
internal class ChromeCastPairer : Pairer<CastDevice>, KoinComponent, ErrorPoster by errorPoster,
    Logger by logger {

  val TAG = ChromeCastPairer::class.java.simpleName

  private val chromeCastDiscoverer by inject<Discoverer<MediaRouter.RouteInfo>>(
      NAMED_DISCOVERER_CC)
  private val subjectPairingState by inject<Subject<PairingState<Pair<Send2TVDevice, CastDevice>>>>(
      NAMED_SUBJECT_PAIRING_STATE_CHROMECAST)
  private val mediaRouterCallback by inject<ChromeCastDiscoverer.MediaRouterCallback>()

  /** Bus of pairing state changes */
  override val pairingState: Observable<PairingState<Pair<Send2TVDevice, CastDevice>>> by lazy { subjectPairingState }

  /** Media router obtained once a device is paired, if any */
  private var mediaRouter: Option<MediaRouter> = Option.empty()

  /** Current ChromeCast device being paired, if any */
  private var currentPairingDevice: Option<Send2TVDevice> = Option.empty()

  /** Session that handles different connection states */
  private val chromeSessionDisposable = get<ChromeCastSession>().sessionState
      .observeOn(get<Scheduler>(NAMED_SCHEDULERS_MAIN))
      .subscribeBy(onError = { postError(it) }, onNext = { setPairedState(it) })

  /** @see [Pairer.pair] */
  override suspend fun pair(device: Send2TVDevice): Try<Unit> = Try {
    debug(TAG, "[pair] Chromecast pairing...")
    // getValue throws for a device missing from the discoverer's map; Try turns that into a failed
    // result instead of a crash.
    getRouteInfo(device).run {
      debug(TAG, "[pair] RouteInfo $this selected")
      // MediaRouter must be driven from the main thread, so the route is selected there even
      // though pair is called from a coroutine.
      withContext(Dispatchers.Main) { select() }
    }
  }

  /** @see [Pairer.unpair] */
  override suspend fun unpair(): Try<Unit> = Try {
    currentPairingDevice = Option.empty()
    withContext(Dispatchers.Main) {
      // With no router (never paired, or after NotPaired), unpair only logs; the cleared device
      // above still applies.
      mediaRouter.fold(
          { warning(TAG, "[unpair] No media router created, ignoring unpairing") },
          { it.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED) }
      )
    }
  }

  /** @see [Pairer.forceUnpaired] */
  override fun forceUnpaired() {
    // Blocks the calling thread until unpair finishes its main-thread work; the returned Try is
    // dropped.
    runBlocking { unpair() }
  }

  /** Given a selected Send2TVDevice to pair, it gets the associated RouteInfo. */
  private fun getRouteInfo(device: Send2TVDevice): MediaRouter.RouteInfo =
      chromeCastDiscoverer.mapDevices.getValue(device)

  /**
   * Obtains a [MediaRouter], registers [mediaRouterCallback] on it and stores it in [mediaRouter].
   */
  private fun initializeMediaRouter() {
    val router = get<MediaRouter>()
    debug(TAG, "[initializeMediaRouter] MediaRouter created")
    val mediaRouteSelector = get<MediaRouteSelector>()
    router.run {
      // Removing first keeps the callback registered only once when several Paired states arrive
      // in a row.
      removeCallback(mediaRouterCallback)
      addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
      mediaRouter = router.toOption()
    }
  }

  /**
   * Updates [currentPairingDevice] with an empty state since we are not now pairing, and emits
   * [NotPaired] state.
   */
  private fun onNotPairedDevice() {
    debug(TAG, "[onNotPairedDevice] NotPaired()")
    currentPairingDevice = Option.empty()
    // Clearing the router makes a later unpair only log a warning instead of unselecting the route
    // again.
    mediaRouter = Option.empty()
    subjectPairingState.onNext(NotPaired())
  }

  /**
   * Updates [currentPairingDevice] with the paired device, initializes the media router and emits
   * [Paired] state.
   */
  private fun onPairedDevice(castDevice: CastDevice) {
    // The converted device is paired with the raw CastDevice so subscribers get both views of the
    // same receiver.
    currentPairingDevice = Option.just(castDevice.toSend2TVDevice())
    initializeMediaRouter()
    // currentPairingDevice was just set to Some, so the None branch does nothing here.
    when (val pairingDevice = currentPairingDevice) {
      None -> Unit
      is Some -> {
        val pairedDevice = pairingDevice.t
        debug(TAG, "[onPairedDevice] ${Paired(pairedDevice to castDevice)}")
        subjectPairingState.onNext(Paired(pairedDevice to castDevice))
      }
    }
  }

  /**
   * Updates [currentPairingDevice] with the device being paired and emits [Pairing] state.
   */
  private fun onPairingDevice(castDevice: CastDevice) {
    currentPairingDevice = Option.just(castDevice.toSend2TVDevice())
    when (val pairingDevice = currentPairingDevice) {
      None -> Unit
      is Some -> {
        val pairingDevice = pairingDevice.t
        subjectPairingState.onNext(Pairing(pairingDevice to castDevice))
      }
    }
  }

  /** Updates the [currentPairingDevice] state with the new [sessionState]. */
  private fun setPairedState(sessionState: PairingState<CastDevice>) {
    // Runs on the main scheduler via the session subscription; states other than these three are
    // only logged and emit nothing.
    when (sessionState) {
      is Pairing -> onPairingDevice(sessionState.device)
      is Paired -> onPairedDevice(sessionState.device)
      is NotPaired -> onNotPairedDevice()
      else -> error(TAG, "[setPairedState] Unknown state $sessionState")
    }
  }
}
