/*
 * Discovers TV cast routes through the AndroidX MediaRouter and publishes them as lists of
 * Send2TVDevice. discover registers a Koin-provided callback on the router once, on the main
 * thread. After that, each route addition, removal or change rebuilds mapDevices from the router's
 * current routes and pushes its keys into a shared subject. discoveredDevices exposes that
 * subject, and mapDevices lets callers look up the route behind a device.
 */
package com.melvero.mca.go.send2tv.data.discover.chromecast

import androidx.mediarouter.media.MediaRouter

import arrow.core.Option
import arrow.core.Try
import arrow.core.toOption

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.data.utils.toSend2TVDevice
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.utils.emptyJob
import com.melvero.mca.go.send2tv.utils.getLogger

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

import io.reactivex.Observable
import io.reactivex.subjects.Subject

class ChromeCastDiscoverer : Discoverer<MediaRouter.RouteInfo>, Logger by getLogger(), KoinComponent {

    /**
     * Shared subject resolved from Koin by name; each refresh pushes the full current device set
     * into it, not just the change.
     */
    private val subjectDiscoveredDevices: Subject<Iterable<Send2TVDevice>> by inject(ObservableModule.NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE)

    // Emits an empty device list once, when first requested
    override val discoveredDevices: Observable<Iterable<Send2TVDevice>> by lazy {
        subjectDiscoveredDevices
            .apply {
                onNext(emptyList())
            }
    }
    /**
     * Replaced with a new map on every refresh rather than edited in place; stays empty until the
     * first route callback fires.
     */
    override var mapDevices: Map<Send2TVDevice, MediaRouter.RouteInfo> = mutableMapOf()

    override fun discover(coroutineScope: CoroutineScope): Try<Job> = Try {
        debug(TAG, "[discover]")
        // Option.fold runs its first lambda when no router is stored yet, so initialization starts
        // only while mediaRouter is empty; once a router is stored, the returned job is an empty
        // one. Anything thrown here is captured by Try.
        mediaRouter
            .fold({
                // MediaRouter must be used on the main thread, hence Dispatchers.Main.
                coroutineScope.launch(Dispatchers.Main) {
                    initializeMediaRouter()
                }
            }, {
                coroutineScope.emptyJob()
            })
    }


    /**
     * Set only after the callback has been registered; discover reads it to decide whether to
     * initialize.
     */
    private var mediaRouter: Option<MediaRouter> = Option.empty()

    private fun initializeMediaRouter() {
        var mediaRouterLocal: MediaRouter = getKoin().rootScope.get()

        with(mediaRouterLocal) {
            // Arguments resolve from Koin by type: the route selector, the callback, and the flag
            // that asks the router to actively scan for routes.
            addCallback(
                getKoin().rootScope.get(),
                getKoin().rootScope.get<MediaRouterCallback>(),
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY
            )
        }

        mediaRouter = mediaRouterLocal.toOption()
    }

    inner class MediaRouterCallback : MediaRouter.Callback() {

        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            debug(TAG, "[onRouteAdded] $route")
            super.onRouteAdded(router, route)
            // All three callbacks recompute the whole device list instead of patching it for the
            // single route.
            refreshDevices(router)
        }

        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            debug(TAG, "[onRouteRemoved] $route")
            super.onRouteRemoved(router, route)
            refreshDevices(router)
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            debug(TAG, "[onRouteChanged] $route")
            super.onRouteChanged(router, route)
            refreshDevices(router)
        }
    }

    private fun refreshDevices(router: MediaRouter) {
        // For example, routes [default, TV A, TV B] where B fails conversion give {deviceA → A};
        // if two routes convert to equal devices, toMap keeps the later route.
        mapDevices = tvRouteInfos(router)
            .toSend2TVDeviceMap()
        subjectDiscoveredDevices.onNext(mapDevices.keys)
    }

    // Routes that cannot be converted are skipped, keeping each device paired with its own route
    private fun List<MediaRouter.RouteInfo>.toSend2TVDeviceMap(): Map<Send2TVDevice, MediaRouter.RouteInfo> = this
        .mapNotNull { routeInfo ->
            routeInfo
                .toSend2TVDevice().orNull()
                ?.let { device -> device to routeInfo }
        }
        .toMap()
        .toMutableMap()

    /**
     * A null router yields an empty list; the default route and non-TV routes are dropped.
     */
    private fun tvRouteInfos(router: MediaRouter?) = router
        ?.routes
        ?.filter { !it.isDefault && it.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_TV }
        .orEmpty()

    private val TAG: String = ChromeCastDiscoverer::class.java.simpleName

}
