/*
 * Turns Connect SDK's callback-based connection into a blocking call that returns the device's
 * DIAL service. connect registers this object as the device listener and then blocks in
 * connectAndWaitForDialService, which stores a continuation in waitForConnectedDevice before
 * calling device.connect(). The listener callbacks finish that wait: onDeviceReady in PAIRING mode
 * resumes it with the DIAL service, and onConnectionFailed fails it with an error chosen by
 * pairingOperation. currentConnectedDevice records the device reported ready, and clear
 * disconnects that device and detaches the listener. Failures are also posted through ErrorPoster.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.service.DIALService
import com.connectsdk.service.DeviceService
import com.connectsdk.service.command.ServiceCommandError
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.errorPoster
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.Send2TVException
import com.melvero.mca.go.send2tv.error.UnpairingFailed
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.utils.getLogger

import kotlinx.coroutines.runBlocking

import org.koin.core.KoinComponent

import io.reactivex.Observable

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class ConnectSDKDeviceConnectionImpl(private val pairingOperation: PairingOperation)
    : ConnectSDKDeviceConnection,
        ConnectableDeviceListener,
        ErrorPoster by errorPoster,
        Logger by getLogger(),
        KoinComponent {

    companion object {
        private val TAG = ConnectSDKDeviceConnectionImpl::class.java.simpleName
    }

    /**
     * Set by onDeviceReady, and left empty when that callback passes null. Emptied by clear;
     * disconnect acts only while it holds a device.
     */
    private var currentConnectedDevice: Option<ConnectableDevice> = Option.empty()
    /**
     * The pending connect call's continuation. Only whenPairingDeviceReady resets it to empty;
     * clear leaves it as it is.
     */
    private var waitForConnectedDevice: Option<Continuation<DIALService>> = Option.empty()

    /**
     * When no device is tracked, this only empties the field.
     */
    private fun clear() {
        debug(TAG, "[clear]")

        currentConnectedDevice.map { device ->
            device.disconnect()
            device.removeListener(this)
        }
        currentConnectedDevice = Option.empty()
    }

    /**
     * Posts a LauncherError when the device has no DIAL service; otherwise it only logs.
     */
    private fun setDialService(connectableDevice: ConnectableDevice) {
        debug(TAG, "[setDialService] $connectableDevice")

        val dialService = connectableDevice.getDialService()

        when (dialService) {
            None -> postError(LauncherError("Cast DIALService exception"))
            is Some -> dialService.t
        }
        debug(TAG, "[setDialService] dialServiceSubject.onNext $dialService")
    }

    /**
     * With a non-null device, the waiting connect receives its DIAL service, or PairingFailed when
     * there is none. A null device posts PairingFailed and clears, but leaves the continuation
     * unresumed.
     */
    private fun whenPairingDeviceReady(device: ConnectableDevice?) {
        if (device != null) {
            debug(TAG, "[whenPairingDeviceReady] initialize STB launcher")
            setDialService(device)

            waitForConnectedDevice.fold({
                warning(TAG, "[whenPairingDeviceReady] No continuation onDeviceReady")
            }, { continuation ->
                val connectedDevice = device.getDialService()
                when (connectedDevice) {
                    None -> continuation.resumeWithException(PairingFailed("Empty DIAL service"))
                    is Some -> continuation.resume(connectedDevice.t)
                }
            })
        } else {
            postError(PairingFailed("Connectable device is null"))
            clear()
        }
        // Reset on both branches, so a later ready callback finds no continuation to resume.
        waitForConnectedDevice = Option.empty()
    }

    override fun onCapabilityUpdated(
            device: ConnectableDevice?,
            added: List<String>?,
            removed: List<String>?
    ) {
        debug(TAG, "[onCapabilityUpdated]")
    }

    override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError?) {
        debug(TAG, "[onConnectionFailed]")
        val message = "Connection failed for device $device"
        // The error type follows the operation this instance was built for; for example, UNPAIRING
        // gives an UnpairingFailed that carries the optional Connect SDK error.
        val exception: Send2TVException = when (pairingOperation) {
            PairingOperation.PAIRING -> PairingFailed(message, Option.fromNullable(error))
            PairingOperation.UNPAIRING -> UnpairingFailed(message, Option.fromNullable(error))
        }
        postError(exception)
        // Makes the blocked connect return a failed Try carrying this same exception.
        waitForConnectedDevice.map { it.resumeWithException(exception) }
        clear()
    }

    override fun onDeviceDisconnected(device: ConnectableDevice?) {
        debug(TAG, "[onDeviceDisconnected] $device")
        clear()
    }

    override fun onDeviceReady(device: ConnectableDevice?) {
        debug(TAG, "[onDeviceReady] device: $device; pairing operation: $pairingOperation")
        currentConnectedDevice = Option.fromNullable(device)
        // Only PAIRING treats readiness as success. In UNPAIRING mode the device is disconnected
        // at once and the event is logged as an error.
        when (pairingOperation) {
            PairingOperation.PAIRING -> whenPairingDeviceReady(device)
            PairingOperation.UNPAIRING -> {
                clear()
                error(TAG, UnpairingFailed("Device $device ready when unpairing, ignoring"))
            }
        }
    }

    override fun onPairingRequired(
            device: ConnectableDevice?,
            service: DeviceService?,
            pairingType: DeviceService.PairingType?
    ) {
        debug(TAG, "[onPairingRequired]")
    }

    override fun connect(device: ConnectableDevice): Try<DIALService> {
        debug(TAG, "[connect] $device")

        // The lambda runs only when a ready device is tracked, and it detaches this listener from
        // the argument device.
        currentConnectedDevice.map { device.removeListener(this) }
        device.addListener(this)
        device.pairingType = null

        // Blocks until the device reports ready or the connection fails
        return runBlocking { connectAndWaitForDialService(device) }
    }

    /**
     * Try turns resumeWithException into a failed result instead of a thrown exception. The
     * continuation is stored before device.connect(), so a callback that fires during connect can
     * still find it.
     */
    suspend fun connectAndWaitForDialService(device: ConnectableDevice): Try<DIALService> {
        return Try{
            debug(TAG, "[connectAndWaitForDialService]")

            suspendCoroutine<DIALService> { continuation ->
                waitForConnectedDevice = Option.just(continuation)

                debug(TAG, "[connectAndWaitForDialService] device.connect()")
                device.connect()
            }
        }
    }

    override fun disconnect() {
        debug(TAG, "[disconnect] $currentConnectedDevice")
        // Acts only after a device was reported ready; otherwise it just logs.
        currentConnectedDevice.fold( {
            info(TAG, "[disconnect] Ignoring disconnect, no current connected device")
        }, {device ->
            debug(TAG, "[disconnect] launchDisconnect")
            clear()
        } )

    }

}
