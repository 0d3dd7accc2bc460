/*
 * Tracks TVs found by a Connect SDK DiscoveryManager and publishes them as a stream of
 * Send2TVDevice sets. discover creates the manager from Koin on its first call and restarts it on
 * later calls. Creating it registers the DIAL service with a custom SSDP provider and subscribes
 * this object as the listener. The add, update and remove callbacks are serialized on
 * discoveryLock. Each one fills in the device's SSDP service description, edits mapDevices, then
 * pushes the map's current keys to the shared subject, while discovery failures go to the error
 * poster.
 */
package com.melvero.mca.go.send2tv.data.discover.connectsdk

import android.annotation.SuppressLint
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.toOption
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.service.DIALService
import com.connectsdk.service.DeviceService
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.config.ServiceDescription
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.toSend2TVDevice
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.error.DiscoveryFailed
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.errorPoster
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.utils.fieldValue
import com.melvero.mca.go.send2tv.utils.logger
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.koin.core.KoinComponent
import io.reactivex.Observable
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

class ConnectSDKDiscoverer : Discoverer<ConnectableDevice>, DiscoveryManagerListener, ErrorPoster by errorPoster, Logger by logger,KoinComponent {

    val TAG: String = ConnectSDKDiscoverer::class.java.simpleName
    /**
     * Stays None until the first discover coroutine assigns it, so setServiceDescription and
     * discover both branch on whether it exists yet.
     */
    @SuppressLint("StaticFieldLeak")
    private var discoveryManager: Option<DiscoveryManager> = None

    // Resolved lazily from the Koin root scope captured at construction time
    private val subjectDiscoveredDevices: Subject<Iterable<Send2TVDevice>> by ObservableModule.NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE.let { qualifier ->
        val scope = getKoin().rootScope
        lazy { scope.get<Subject<Iterable<Send2TVDevice>>>(Subject::class, qualifier, null) }
    }

    /**
     * The first access emits an empty list on the shared subject, so subscribers start with an
     * empty set before any device is reported.
     */
    override val discoveredDevices: Observable<Iterable<Send2TVDevice>> by lazy {
        subjectDiscoveredDevices
            .apply { onNext(emptyList()) }
    }

    /**
     * Keys are built fresh from each callback's device, so remove and update only hit an entry
     * whose converted Send2TVDevice equals the stored key. It is edited only inside the
     * discoveryLock callbacks.
     */
    override val mapDevices = mutableMapOf<Send2TVDevice, ConnectableDevice>()

    /**
     * Pairs each device service with the discovery provider registered for it;
     * setServiceDescription later looks up the CustomSSDPDiscoveryProvider by type.
     */
    private val mapDeviceServices: Map<KClass<out DeviceService>, KClass<out DiscoveryProvider>> = mapOf(
        DIALService::class to CustomSSDPDiscoveryProvider::class
    )

    private fun addDevice(map: MutableMap<Send2TVDevice, ConnectableDevice>,
                          send2tvDeviceDevice: Send2TVDevice,
                          connectableDevice: ConnectableDevice) {
        map[send2tvDeviceDevice] = connectableDevice
    }

    /**
     * Services, pairing level and listener are set up before returning; discover calls start only
     * afterwards, so the listener is attached before any callback can fire.
     */
    private fun initializeDiscoveryManager(): DiscoveryManager =
            getKoin().rootScope.get<DiscoveryManager>(DiscoveryManager::class, null, null).apply {
                DIALService.registerApp("Graphene")
                registerDeviceServices()
                pairingLevel = DiscoveryManager.PairingLevel.ON
                addListener(this@ConnectSDKDiscoverer)
            }

    private fun DiscoveryManager.registerDeviceServices() {
        mapDeviceServices.forEach { (deviceService, discoveryProvider) ->
            registerDeviceService(deviceService.java, discoveryProvider.java)
        }
    }

    private fun removeDevice(map: MutableMap<Send2TVDevice, ConnectableDevice>, send2tvDeviceDevice: Send2TVDevice) {
        map.remove(send2tvDeviceDevice)
    }

    private val discoveryLock = Object()

    // Copies the SSDP service description found for this device's IP address
    private fun ConnectableDevice.setServiceDescription() {
        // Reads the provider's foundServices map through fieldValue, whose result is handled as a
        // Try, and picks the first description whose ipAddress equals this device's. With no
        // CustomSSDPDiscoveryProvider the result is Some(null) and nothing happens. A Failure is
        // logged, and a Success with no matching IP passes null to setServiceDescription.
        when (val discoveryManager = discoveryManager) {
            is None -> None
            is Some -> Some(discoveryManager.t
                .discoveryProviders
                .filterIsInstance<CustomSSDPDiscoveryProvider>()
                .firstOrNull()
                ?.let { discoveryProvider ->
                    discoveryProvider
                        .fieldValue<ConcurrentHashMap<String, ServiceDescription>>("foundServices")
                        ?.map {
                            (it as ConcurrentHashMap<String, ServiceDescription>).values.firstOrNull { serviceDescription ->
                                serviceDescription.ipAddress == ipAddress
                            }
                        }
                }
            )
        }.let { discoveryManagerOption ->
            when (discoveryManagerOption) {
                // Reached only before the first discover coroutine has assigned the manager.
                None -> debug(TAG, "[setServiceDescription] Discovery Manager is not initialized!")
                is Some -> {
                    discoveryManagerOption.t?.let { serviceDescriptionOption ->
                        when (serviceDescriptionOption) {
                            is Try.Failure -> error(TAG, "[setServiceDescription]", serviceDescriptionOption.exception.toOption())
                            is Try.Success -> setServiceDescription(serviceDescriptionOption.value)
                        }
                    }
                }
            }
        }
    }

    /**
     * block edits the map before the emission, so subscribers always receive the post-change keys.
     * mapDevices.keys is the map's live key view rather than a copy. A null device only logs a
     * warning and emits nothing.
     */
    private fun updateDiscoveredDevices(device: ConnectableDevice?,
                                        block: (Send2TVDevice, ConnectableDevice) -> Unit) {
        device?.let {
            block(it.toSend2TVDevice(), it)
            debug(TAG, "[updateDiscoveredDevices] ${mapDevices.keys.map { it.name }}")
            subjectDiscoveredDevices.onNext(mapDevices.keys)
        } ?: run {
            warning(TAG, "[updateDiscoveredDevices] device is null")
        }
    }

    /**
     * The Try covers only launching the coroutine; an exception thrown inside the launched block
     * is not captured in it.
     */
    override fun discover(coroutineScope: CoroutineScope): Try<Job> = Try {
        debug(TAG, "[discover]")
        coroutineScope.launch {
            discoveryManager.let {
                when (it) {
                    is None -> {
                        discoveryManager = initializeDiscoveryManager().apply {
                            start()
                        }.toOption()
                    }
                    is Some -> it.t.let {
                        // A later discover call restarts scanning on the existing manager instead
                        // of building a new one.
                        it.stop()
                        it.start()
                    }
                }
            }
        }
    }

    override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
        // Holding the lock keeps the description lookup, map edit and emission of one callback
        // from interleaving with another callback.
        synchronized(discoveryLock) {
            debug(TAG, "[onDeviceAdded] ${device?.friendlyName}")
            device?.setServiceDescription()
            updateDiscoveredDevices(device) { s, c -> addDevice(mapDevices, s, c) }
        }
    }

    override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {
        synchronized(discoveryLock) {
            debug(TAG, "[onDeviceRemoved]")
            updateDiscoveredDevices(device) { s, _ -> removeDevice(mapDevices, s) }
        }
    }

    override fun onDeviceUpdated(manager: DiscoveryManager?, device: ConnectableDevice?) {
        synchronized(discoveryLock) {
            debug(TAG, "[onDeviceUpdated] ${device?.friendlyName}")
            device?.setServiceDescription()
            // Removing then re-adding keeps the same key but replaces the stored ConnectableDevice
            // with the updated one.
            updateDiscoveredDevices(device) { s, c ->
                removeDevice(mapDevices, s)
                addDevice(mapDevices, s, c)
            }
        }
    }

    /**
     * This callback leaves mapDevices and the subject untouched; a null error becomes None in the
     * posted DiscoveryFailed.
     */
    override fun onDiscoveryFailed(manager: DiscoveryManager?,
                                   error: ServiceCommandError?) {
        debug(TAG, "[onDiscoveryFailed]")
        postError(DiscoveryFailed(
            "onDiscoveryFailed",
            error.toOption()
        ))
    }
}
