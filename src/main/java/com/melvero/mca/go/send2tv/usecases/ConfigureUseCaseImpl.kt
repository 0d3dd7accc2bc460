/*
 * Sets up Send2TV by building a set-top box configuration from session settings and adding the
 * local user's account id when a user exists. The configuration is then handed to the
 * configurator. The Send2TV instance and its configurator are both Try values and are unwrapped
 * with fold before any configuration happens.
 */
package com.melvero.mca.go.send2tv.usecases

import arrow.core.None
import arrow.core.Some
import arrow.core.Try

import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator

import app.di.modules.Send2TVModule
import app.aura.api.GvpSession
import app.data.async.UserFetcher
import app.aura.profile.GvpSessionManager

import kotlinx.coroutines.runBlocking

import org.koin.core.KoinComponent
import org.koin.core.inject

import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.full.createInstance

/**
 * Configures Send2TV. Returns true when a local user was found and its account id was set.
 */
internal class ConfigureUseCaseImpl : ConfigureUseCase, KoinComponent {
    private val TAG: String = javaClass.simpleName
    /**
     * Resolved lazily from Koin under the Send2TV module qualifier. It is held as a Try, so a
     * failed creation is carried as a value rather than thrown.
     */
    private val send2TV by inject<Try<Send2TV>>(Send2TVModule.QUALIFIER)
    private val getLocalUserUseCase: UserFetcher by inject()
    override suspend operator fun invoke(): Boolean = suspendCoroutine { cont ->
        send2TV.fold({}, {
            it.configurator().fold({}, { configurator: Send2TVConfigurator ->
                runBlocking {
                    when (val localUser = getLocalUserUseCase()) {
                        is None -> {
                            // Without a user the device is still configured, only without an
                            // account id, and the result is false.
                            configurator.configure(getSTBConfiguration())
                            cont.resume(false)
                        }
                        is Some -> {
                            val configuration = getSTBConfiguration()
                            // A fresh configuration is built for each call, and the id is stored
                            // in its string form.
                            configuration.setAccountId(localUser.t.id.toString())
                            configurator.configure(configuration)
                            cont.resume(true)
                        }
                    }
                }
            })
        })
    }

    private fun getSTBConfiguration(): STBConfiguration {
        // The configuration is created reflectively through its no-argument constructor. The
        // polling interval is passed in milliseconds, and a null GVP config leaves the device name
        // empty.
        return STBConfiguration::class.createInstance()
                .setPollingInterval(GvpSession.getDialPollingTime(), TimeUnit.MILLISECONDS)
                .setDeviceName(GvpSessionManager.getGvpConfig()?.displayName ?: "")
    }

}
