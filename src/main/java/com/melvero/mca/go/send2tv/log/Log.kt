/*
 * Writes messages to the Android log under one fixed tag, prefixing each with the caller's tag and
 * the current thread's name and id. Errors are logged regardless of isEnabled; warnings only while
 * it is true.
 */
package com.melvero.mca.go.send2tv.log

internal object Log {
	const val TAG = "Send2TVLib"

	var isEnabled: Boolean = true

	// The debug message is built but not printed
	fun d(tag: String, value: String) {

		if (isEnabled) {
			val msg = "${subTag(tag)} $value"
		}
	}

	fun e(tag: String, value: String) {
		android.util.Log.e(TAG, "${subTag(tag)} $value")
	}

	fun e(tag: String, value: String, throwable: Throwable) {
		android.util.Log.e(TAG, "${subTag(tag)} $value", throwable)
	}

	// The info message is built but not printed
	fun i(tag: String, value: String) {

		if (isEnabled) {
			val msg = "${subTag(tag)} $value"
		}
	}

	fun w(tag: String, value: String) {
		if (isEnabled) {
			android.util.Log.w(TAG, "${subTag(tag)} $value")
		}
	}

	/**
	 * A blank tag is dropped: tag "Net" on thread "main" with id 2 gives "[Net] [main, 2]".
	 */
	private fun subTag(tag: String): String {
		val sb = StringBuilder()
		if (!tag.isBlank()) {
			sb.append("[$tag] ")
		}
		val thread = Thread.currentThread()
		return sb.append("[${thread.name}, ${thread.id}]").toString()
	}
}
