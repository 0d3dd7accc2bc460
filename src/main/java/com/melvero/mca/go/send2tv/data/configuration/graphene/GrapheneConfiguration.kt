package com.melvero.mca.go.send2tv.data.configuration.graphene

import arrow.core.Option
import arrow.core.Try
import arrow.core.getOrElse

import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.error.AccountNotLoggedOnTV
import com.melvero.mca.go.send2tv.error.ConfigurationError
import com.melvero.mca.go.send2tv.error.DifferentUserLogged
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.configurator.Configurator
import com.melvero.mca.go.send2tv.utils.getLogger

import java.util.concurrent.TimeUnit

/**
 * GrapheneConfiguration class
 * this class is being used to set all the configuration data we need managed on this library
 */
class GrapheneConfiguration : Configurator, Logger by getLogger() {

    companion object {
        /**
         * Exposes TAG to Java as a plain static field.
         */
        @JvmField
        val TAG = GrapheneConfiguration::class.java.simpleName
    }

    var userId: Option<String> = Option.empty()
    var deviceName: Option<String> = Option.empty()
    var pollingInterval: Option<Long> = Option.empty()
    var pollingIntervalTimeUnit: Option<TimeUnit> = Option.empty()

    /**
     * Check that the account logged on the TV is the configured user
     * @return Try.Success if both accounts match or Try.Failure if not
     */
    fun checkValidUser(accountId: Option<String>): Try<Unit> = Try {
        // A missing configured or remote account becomes "-1". An unconfigured user against a
        // logged-in TV therefore fails as a different user.
        val user = userId.getOrElse { "-1" }
        val tv_user = accountId.getOrElse { "-1" }

        debug(TAG, "[checkValidUser] user is $user and tv_user is $tv_user")
        // The remote check runs first, so if both accounts are missing the result is
        // AccountNotLoggedOnTV. Exceptions thrown here become a Try.Failure.
        when {
            tv_user == "-1" -> throw AccountNotLoggedOnTV("There is not valid account on remote")
            user != tv_user -> throw DifferentUserLogged("Your are logged with different account")
        }
    }

    /**
     * Configure the library
     * @param builder ConfigurationBuilder
     * @return Try<Unit>
     */
    override fun <T: ConfigurationBuilder> configure(builder: T): Try<Unit> = Try {
        (builder as? STBConfiguration)?.let {
            // All four fields are replaced together, and only for an STBConfiguration. Any other
            // builder gives a Failure and keeps the previous values.
            userId = it.accountId
            deviceName = it.deviceName
            pollingInterval = it.time
            pollingIntervalTimeUnit = it.timeUnit
        } ?: throw ConfigurationError("[GrapheneConfiguration] builder $builder is not valid")
    }
}
