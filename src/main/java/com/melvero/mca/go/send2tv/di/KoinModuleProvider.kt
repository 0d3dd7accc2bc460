package com.melvero.mca.go.send2tv.di

import org.koin.core.module.Module

/**
 * allModules lists providers by hand, so a new provider must be added there to be included.
 */
interface KoinModuleProvider {
    // builds the Koin module of this provider
    fun module(): Module
}
