package com.melvero.mca.go.send2tv.repository.configurator

import arrow.core.Try
import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder

/**
 * Implemented per configuration builder type; the result is a Try and should not throw.
 */
interface Configurator {

    /**
     * Apply a configuration
     * @param builder the configuration builder
     * @return Try<Unit> the failure or success
     */
    fun <T : ConfigurationBuilder> configure(builder: T): Try<Unit>

}
