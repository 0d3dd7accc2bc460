/*
 * Lets code outside injection get the IO dispatcher from the koin accessor using the named
 * qualifier.
 */
@file:JvmName("CoroutineModuleKt")

package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.utils.koin
import kotlinx.coroutines.CoroutineDispatcher

fun DispatcherIO(): CoroutineDispatcher = koin.get(qualifier = CoroutineModule.NAMED_DISPATCHERS_IO)
