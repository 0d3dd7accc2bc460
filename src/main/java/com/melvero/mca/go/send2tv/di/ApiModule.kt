/*
 * Supplies a Koin module holding one Send2TV implementation and its discoverer.
 */
package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.Send2TVImpl

import org.koin.core.module.Module
import org.koin.dsl.module

object ApiModule: KoinModuleProvider {

    override fun module(): Module = module {
        single<Send2TV> { Send2TVImpl() }
        // The discoverer comes from the shared Send2TV singleton.
        single { get<Send2TV>().discoverer() }
    }

}
