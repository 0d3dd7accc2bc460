/*
 * Abstract base that gives each subclass a mutable version string.
 */
package com.melvero.mca.aura.model

abstract class ChannelData {

    var version: String = ""

}
