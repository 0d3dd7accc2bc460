/*
 * Turns Cast devices found on MediaRouter routes into Chromecast-typed Send2TVDevice records.
 */
package com.melvero.mca.go.send2tv.data.utils

import androidx.mediarouter.media.MediaRouter

import arrow.core.toOption

import com.google.android.gms.cast.CastDevice
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

/**
 * Gives None when the route has no extras or they hold no Cast device, otherwise Some of the
 * converted device.
 */
fun MediaRouter.RouteInfo.toSend2TVDevice() =
    extras?.let(CastDevice::getFromBundle)?.toSend2TVDevice().toOption()

fun CastDevice.toSend2TVDevice() =
    Send2TVDevice(deviceId, friendlyName, RemoteType.CHROMECAST, inetAddress.hostAddress, "", modelName)
