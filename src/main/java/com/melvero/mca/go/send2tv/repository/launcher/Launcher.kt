package com.melvero.mca.go.send2tv.repository.launcher

import arrow.core.Try
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder

/**
 * Suspending, so implementations may switch dispatchers before sending the command.
 */
interface Launcher {

    /**
     * Send a command to launch an action
     * @param commandBuilder the sender command builder
     * @return Try<Unit> the failure or success
     */
    suspend fun <T : CommandBuilder> launch(commandBuilder: T): Try<Unit>

}
