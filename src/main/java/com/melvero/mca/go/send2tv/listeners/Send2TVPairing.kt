package com.melvero.mca.go.send2tv.listeners

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.PairingState
import io.reactivex.Observable

/**
 * Interface que representa el emparejamiento de dispositivos Send2TV.
 * @param [currentPairedDevice] El dispositivo Send2TV actualmente emparejado.
 * @param [currentPairedDeviceType] El tipo del dispositivo Send2TV actualmente emparejado.
 * @param [pairingState] Estado del pairing del Send2TV
 */
interface Send2TVPairing {

    /**
     * La respuesta puede ser [Some] si existe un dispositivo emparejado, o [None] en caso contrario.
     */
    var currentPairedDevice: Option<Send2TVDevice>
    /**
     * A separate Option beside currentPairedDevice; nothing in this interface keeps the two in
     * step, so setting one leaves the other unchanged.
     */
    var currentPairedDeviceType: Option<RemoteType>

    /**
     * Estado del pairing del Send2TV
     */
    val pairingState: Observable<PairingState<Send2TVDevice>>

    /**
     * Devuelve si está conectado o no
     */
    val isConnected: Boolean

    /**
     * Lanza el comando que corresponde al tipo de dispositivo emparejado.
     */
    fun launchCommand(ccCommand: () -> Any?, stbCommand: () -> Any?, noCommand: () -> Unit = {})
}
