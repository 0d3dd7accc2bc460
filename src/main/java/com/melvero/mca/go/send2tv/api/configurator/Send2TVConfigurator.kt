/*
 * Applies a configuration builder of any subtype and returns the outcome as a Try.
 */
package com.melvero.mca.go.send2tv.api.configurator

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder

interface Send2TVConfigurator {
    fun <T : ConfigurationBuilder> configure(builder: T): Try<Unit>
}
