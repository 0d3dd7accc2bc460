/*
 * Contract for connecting to a Connect SDK device to obtain its DIAL service, and for
 * disconnecting it later.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

import arrow.core.Try

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService

interface ConnectSDKDeviceConnection {

    fun connect(device: ConnectableDevice): Try<DIALService>
    fun disconnect()
}
