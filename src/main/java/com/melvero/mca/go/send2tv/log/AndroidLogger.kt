/*
 * Implements the Logger contract by forwarding each level to the package's own Log object, passing
 * a throwable to the error call only when the Option holds one.
 */
package com.melvero.mca.go.send2tv.log

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

internal object AndroidLogger: Logger{

	override fun debug(tag: String, message: String) {
		Log.d(tag, message)
	}

	override fun error(tag: String, message: String, throwable: Option<Throwable>) {
		when (throwable) {
			is None -> Log.e(tag, message)
			is Some -> Log.e(tag, message, throwable.t)
		}
	}

	override fun info(tag: String, message: String) {
		Log.i(tag, message)
	}

	override fun warning(tag: String, message: String) {
		Log.w(tag, message)
	}

}
