/*
 * Combines the device lists of a DIAL discoverer and a Chromecast discoverer into one published
 * list of TV devices. Whenever either source emits, the latest lists are grouped by remote type.
 * Devices that share an IP in both lists are merged into one entry. A coroutine then drops set-top
 * boxes whose state check fails and pushes the result to the shared subject. While connected, each
 * update cancels the previous filtering job, and a loss of connectivity posts an error and
 * publishes an empty list.
 */
package com.melvero.mca.go.send2tv.repository.discover

import androidx.annotation.VisibleForTesting
import androidx.mediarouter.media.MediaRouter
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.toOption
import com.connectsdk.device.ConnectableDevice
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.Send2TVDiscoverer
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.data.utils.getGrapheneStateSync
import com.melvero.mca.go.send2tv.di.ChromecastModule
import com.melvero.mca.go.send2tv.di.DispatcherIO
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.di.UtilsModule
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.NoConectivity
import com.melvero.mca.go.send2tv.error.errorPoster
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.network.ConnectivityReceiver
import com.melvero.mca.go.send2tv.utils.getLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.Subject
import java.util.concurrent.CancellationException

/**
 * Error posting, logging and a coroutine scope on the IO dispatcher are all delegated. Filtering
 * jobs run in that scope.
 */
class Send2TVDiscovererImpl : Send2TVDiscoverer, ErrorPoster by errorPoster,
    CoroutineScope by CoroutineScope(DispatcherIO()), Logger by getLogger(), KoinComponent {
    private val dialDiscoverer: Discoverer<ConnectableDevice> by inject(STBModule.NAMED_DISCOVERER_DIAL)
    private val ccDiscoverer: Discoverer<MediaRouter.RouteInfo> by inject(ChromecastModule.NAMED_DISCOVERER_CC)
    /**
     * The order here, DIAL first, is the order in which discover launches the discoverers.
     */
    private val discoverers: Iterable<Discoverer<*>> by lazy { listOf(dialDiscoverer, ccDiscoverer) }

    private val dialDiscoveredDevices: Observable<Iterable<Send2TVDevice>> by lazy { dialDiscoverer.discoveredDevices }
    private val ccDiscoveredDevices: Observable<Iterable<Send2TVDevice>> by lazy { ccDiscoverer.discoveredDevices }

    private val subjectDiscoveredDevices: Subject<List<Send2TVDevice>> by inject(ObservableModule.NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE)
    override val discoveredDevices: Observable<List<Send2TVDevice>> by lazy { subjectDiscoveredDevices }
    private val connectivityReceiver: ConnectivityReceiver by inject(UtilsModule.NAMED_CONNECTIVITY_RECEIVER)
    /**
     * Holds the most recent filtering job. It is None before the first connected update and after
     * a disconnected one.
     */
    private var filterDevicesJob: Option<Job> = Option.empty()

    private val deviceObserverDisposable: Disposable

    init {
        // Only a false emission acts here. After reconnecting, the list is refreshed on the next
        // device emission.
        connectivityReceiver.connectivityObservable.subscribeBy {
            if (!it) {
                postError(NoConectivity("The network connection has been lost"))
                subjectDiscoveredDevices.onNext(emptyList())
            }
        }
        // Runs at construction. combineLatest emits only after both sources have emitted at least
        // once.
        deviceObserverDisposable = getDeviceObservable().subscribeBy(
            onNext = { deviceByRemote ->
                debug(TAG, "[getDeviceObservable().onNext] $deviceByRemote")
                val dialDiscoveredDevices = deviceByRemote[RemoteType.STB].orEmpty()
                val ccDiscoveredDevices = deviceByRemote[RemoteType.CHROMECAST].orEmpty()
                updateDiscoveredDevices(dialDiscoveredDevices, ccDiscoveredDevices)
            },
            onError = {
                postError(it)
            }
        )
    }

    /**
     * Grouping uses each device's own type, not the discoverer that produced it. For example, DIAL
     * [A] plus Chromecast [B, C] becomes one list [A, B, C], which is then split by type.
     */
    private fun getDeviceObservable() = Observable.combineLatest(
        dialDiscoveredDevices,
        ccDiscoveredDevices,
        { discoveredDialDevices, discoveredCCDevices -> discoveredDialDevices + discoveredCCDevices }
    ).map { it.groupBy { device -> device.type } }

    private fun getDuplicatedIps(dialDiscoveredDevices: Iterable<Send2TVDevice>, ccDiscoveredDevices: Iterable<Send2TVDevice>): Set<String> {
        val dialIps = dialDiscoveredDevices.map { it.ipAddress }
        val ccIps = ccDiscoveredDevices.map { it.ipAddress }
        // intersect yields a set, so an IP repeated within one list counts once. For example, DIAL
        // IPs [x, y] and Chromecast IPs [y] give {y}.
        return dialIps.intersect(ccIps)
    }

    //sync, trying to deal with concurrency
    @Synchronized
    private fun updateDiscoveredDevices(dialDiscoveredDevices: Iterable<Send2TVDevice>, ccDiscoveredDevices: Iterable<Send2TVDevice>) {
        val connected = connectivityReceiver.isConnected
        if (connected) {
            debug(TAG, "[updateDiscoveredDevices] dialDiscoveredDevices $dialDiscoveredDevices")
            debug(TAG, "[updateDiscoveredDevices] ccDiscoveredDevices $ccDiscoveredDevices")
            val duplicatedIps = getDuplicatedIps(dialDiscoveredDevices, ccDiscoveredDevices)
            debug(TAG, "[updateDiscoveredDevices] duplicatedIps $duplicatedIps")
            val mapDuplicatedDevices = mutableMapOf<Send2TVDevice, Send2TVDevice>()
            // first takes the first device with that IP from each list, so only one pair is merged
            // per IP. The extra devices on that IP are still removed at the filterNot step.
            duplicatedIps.forEach { ip ->
                mapDuplicatedDevices[dialDiscoveredDevices.first { it.ipAddress == ip }] = ccDiscoveredDevices.first { it.ipAddress == ip }
            }
            val mergedDevices = mergeDialAndChromecast(mapDuplicatedDevices)
            debug(TAG, "[updateDiscoveredDevices] mergedDevices $mergedDevices")
            val newList = mutableListOf<Send2TVDevice>().apply {
                // Every device on a duplicated IP is removed here, so a pair appears only as its
                // merged entry. That entry is appended after all non-duplicates.
                val deviceList = (dialDiscoveredDevices + ccDiscoveredDevices).filterNot { duplicatedIps.contains(it.ipAddress) }
                addAll(deviceList)
                addAll(mergedDevices)
            }
            debug(TAG, "[updateDiscoveredDevices] newList $newList")
            // Cancelling the running filter stops it from publishing a list built from older
            // input, but only where cancellation takes effect before its onNext.
            when (val currentJob = filterDevicesJob) {
                is None -> filterDevicesJob = getFilterDevicesJob(newList)
                is Some -> {
                    currentJob.t.cancel(CancellationException("Start a new process"))
                    filterDevicesJob = getFilterDevicesJob(newList)
                }
            }

        } else {
            // Only the reference is cleared. The next connected update then starts a fresh job
            // through the None branch.
            filterDevicesJob = Option.empty()
        }

    }

    /**
     * Launched in this class's own IO scope. toOption wraps the Job in Some.
     */
    private fun getFilterDevicesJob(newList: List<Send2TVDevice>) = launch {
        val filteredList = mutableListOf<Send2TVDevice>().apply {
            newList.forEach {
                val validDevice = when (it.type) {
                    RemoteType.STB -> {
                        // An STB entry survives only if the DIAL discoverer still maps it to a
                        // ConnectableDevice and that device passes isValid. Every other type
                        // passes unchecked, including merged entries, which carry the Chromecast
                        // type.
                        val currentDevice = dialDiscoverer.mapDevices[it]
                        currentDevice != null && isValid(currentDevice)
                    }
                    else -> true
                }
                if (validDevice) add(it)
            }
        }
        debug(TAG, "[getFilterDevicesJob] filteredList $filteredList")
        subjectDiscoveredDevices.onNext(filteredList)
    }.toOption()

    /**
     * Each merged entry takes id, name and type from the Chromecast device, and ipAddress,
     * manufacturer and model from the DIAL device.
     */
    private fun mergeDialAndChromecast(mapDuplicatedDevices: Map<Send2TVDevice, Send2TVDevice>): MutableList<Send2TVDevice> {
        val mergedDevices = mutableListOf<Send2TVDevice>().apply {
            mapDuplicatedDevices.forEach { (dialDevice, ccDevice) ->
                add(
                    Send2TVDevice(
                        ccDevice.id, ccDevice.name, ccDevice.type,
                        dialDevice.ipAddress, dialDevice.manufacturer, dialDevice.model
                    )
                )
            }
        }
        return mergedDevices
    }

    @VisibleForTesting
    suspend fun isValid(it: ConnectableDevice): Boolean {
        // A device without the capability is rejected before any state query.
        return when (it.hasCapability(GRAPHENE_PROPERTY_NAME)) {
            true -> checkState(it)
            else -> false
        }
    }

    @VisibleForTesting
    suspend fun checkState(it: ConnectableDevice): Boolean {
        // A missing DIAL service gives false, and so does a failed state fetch. A fetched state
        // whose enabled value is absent gives true.
        return when (val dialResultOption = it.getDialService()) {
            is Some -> when (val grapheneState = dialResultOption.t.getGrapheneStateSync()) {
                is Try.Success -> grapheneState.value.enabled.getOrElse { true }
                is Try.Failure -> {
                    grapheneState.exception
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Launches one job per discoverer in the caller's scope, not this class's. Success values are
     * discarded, and failures are reported through postError.
     */
    override fun discover(scope: CoroutineScope): List<Job> = discoverers.map {
        scope.launch {
            when (val result = it.discover(scope)) {
                is Try.Success -> result.value
                is Try.Failure -> postError(result.exception)
            }
        }
    }

    companion object {
        /**
         * Tag passed to every debug log call in this class.
         */
        private val TAG = Send2TVDiscovererImpl::class.java.simpleName
        @VisibleForTesting
        const val GRAPHENE_PROPERTY_NAME = "Launcher.Graphene"

    }
}
