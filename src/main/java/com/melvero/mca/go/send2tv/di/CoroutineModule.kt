/*
 * Binds Dispatchers.IO under a named qualifier so components can ask Koin for the IO dispatcher.
 */
package com.melvero.mca.go.send2tv.di

import kotlinx.coroutines.Dispatchers
import org.koin.core.qualifier.named
import org.koin.dsl.module

object CoroutineModule: KoinModuleProvider {

    val NAMED_DISPATCHERS_IO    = named("NAMED_COROUTINE_IO")

    override fun module() = module {
        // Coroutines Dispatchers
        factory(NAMED_DISPATCHERS_IO) { Dispatchers.IO }
    }
}
