/*
 * Gives top-level access to the Logger registered in the global Koin context.
 */
package com.melvero.mca.go.send2tv.utils

import com.melvero.mca.go.send2tv.log.Logger

/**
 * Fetches instance of Logger
 */
fun getLogger(): Logger = getKoin().get<Logger>()

val logger: Logger
    @JvmName("loggerInstance") get() = getLogger()
