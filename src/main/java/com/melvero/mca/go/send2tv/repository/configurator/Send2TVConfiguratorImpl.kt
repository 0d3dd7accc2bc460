/*
 * Routes a configuration builder to a matching Configurator resolved from Koin and applies it.
 * configure first resolves the delegate through initializeConfigurator, with any failure captured
 * in a Try. It then flatMaps into the delegate's own configure, so a failure at either step ends
 * the chain.
 */
package com.melvero.mca.go.send2tv.repository.configurator

import arrow.core.Try
import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.ConfigurationError
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.utils.getLogger
import org.koin.core.KoinComponent
import org.koin.core.get

class Send2TVConfiguratorImpl(): Send2TVConfigurator, KoinComponent, Logger by getLogger() {

    companion object {
        private val TAG = Send2TVConfiguratorImpl::class.java.simpleName
    }

    private fun <T : ConfigurationBuilder> initializeConfigurator(builder: T): Try<Configurator> =
            Try {
                // Only STBConfiguration builders are supported. Any other type throws
                // ConfigurationError, which the surrounding Try turns into a Failure instead of
                // letting it propagate.
                when (builder) {
                    is STBConfiguration -> get<Configurator>(STBModule.NAMED_CONFIGURATOR_GRAPHENE)
                    else -> throw ConfigurationError("Unknown/unsupported configurator for type ${builder::class.java.simpleName}")
                }
            }

    override fun <T : ConfigurationBuilder> configure(builder: T): Try<Unit> {
        debug(TAG, "[configure] configure for builder ${builder::class.java.simpleName}")
        // If resolution fails, flatMap skips the delegate and returns that Failure unchanged.
        return initializeConfigurator(builder)
                .flatMap { configurator ->
                    debug(TAG, "[configure] ${configurator::class.java.simpleName} configured for ${builder::class.java.simpleName}")
                    configurator.configure(builder)
                }
    }
}
