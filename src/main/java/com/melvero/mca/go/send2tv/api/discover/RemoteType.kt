/*
 * Names the two kinds of remote target that a discovered device can be.
 */
package com.melvero.mca.go.send2tv.api.discover

enum class RemoteType {
    STB, CHROMECAST
}
