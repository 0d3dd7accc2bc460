@file:JvmName("KoinKt")

package com.melvero.mca.go.send2tv.di

import i.c.b.h.a

// Modules of every provider, in this order
val allModules: List<a> = listOf(
        ObservableModule,
        ErrorModule,
        CoroutineModule,
        ApiModule,
        RepositoryModule,
        STBModule,
        ChromecastModule,
        UtilsModule
).map { it.module() }

/**
 * Repeat calls pass the same list. Each module() runs once, when this file is first used.
 */
fun initializeKoin() {
    i.c.b.d.a(allModules)
}
