/*
 * Sends a command builder to the target in a suspend call and returns the outcome as a Try.
 */
package com.melvero.mca.go.send2tv.api.launcher

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.builder.CommandBuilder

interface Send2TVLauncher {
    suspend fun <T : CommandBuilder> launch(builder: T): Try<Unit>
}
