package com.melvero.mca.go.send2tv.utils

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/**
 * Returns an instance of Koin
 */
fun getKoin(): Koin = GlobalContext.get().koin

val koin: Koin
    @JvmName("koinInstance") get() = getKoin()
