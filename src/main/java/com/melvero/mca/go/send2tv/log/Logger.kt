/*
 * Level-based logging contract, called with a tag per message.
 */
package com.melvero.mca.go.send2tv.log

import arrow.core.Option
import arrow.core.toOption

interface Logger {

	fun info(tag: String, message: String)

	fun debug(tag: String, message: String)

	fun warning(tag: String, message: String)

	fun error(tag: String, message: String = "", throwable: Option<Throwable> = Option.empty())

	/**
	 * A null exception message becomes an empty string, and the throwable is wrapped as Some.
	 */
	fun error(tag: String, throwable: Throwable) = error(tag, throwable.message ?: "", throwable.toOption())
}
