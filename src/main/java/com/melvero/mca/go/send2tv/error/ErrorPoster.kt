/*
 * Contract for broadcasting errors to observers; postAndThrow first posts the throwable, then
 * rethrows that same throwable.
 */
package com.melvero.mca.go.send2tv.error

import io.reactivex.Observable

interface ErrorPoster {
	fun errorToObservable(): Observable<Throwable>

	fun postError(throwable: Throwable)

	fun postAndThrow(throwable: Throwable): Nothing {
		postError(throwable)
		throw throwable
	}
}
