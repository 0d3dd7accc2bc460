/*
 * Tells ConnectSDKDeviceConnectionImpl whether a ready device completes pairing or is rejected.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

enum class PairingOperation {
    PAIRING, UNPAIRING
}
