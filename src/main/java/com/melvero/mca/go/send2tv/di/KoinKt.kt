/*
 * Builds the Koin modules of eight providers once, in list order, and loads them all into the Koin
 * context.
 */
@file:JvmName("KoinKt")

package com.melvero.mca.go.send2tv.di

import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

// Modules of every provider, in this order
val allModules: List<Module> = listOf(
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
 * Each call loads the same Module instances that were built for allModules.
 */
fun initializeKoin() {
    loadKoinModules(allModules)
}
