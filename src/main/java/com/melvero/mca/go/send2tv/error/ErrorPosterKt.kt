/*
 * Top-level accessor that resolves ErrorPoster through koin on every read, with no instance cached
 * here.
 */
@file:JvmName("ErrorPosterKt")

package com.melvero.mca.go.send2tv.error

import com.melvero.mca.go.send2tv.utils.koin

val errorPoster: ErrorPoster
	get() {
		return koin.get()
	}
