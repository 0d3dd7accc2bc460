/*
 * Small String helpers for blank checks, strict boolean parsing and URL encoding.
 */
package com.melvero.mca.go.send2tv.utils

import java.net.URLEncoder

val String.isBlankOrEmpty: Boolean
	get() = this.isBlank() || this.isEmpty()


/**
 * Only the exact lowercase strings are accepted, so "TRUE" gives null.
 */
fun String.toBooleanOrNull(): Boolean? {
	return if (this == "true" || this == "false") {
		this.toBoolean()
	} else {
		null
	}
}

fun String.urlEncoded(): String {
	val encoded = URLEncoder.encode(this, Charsets.UTF_8.name())
	// A literal "+" in the input is already "%2B", so only encoded spaces change: "a b+c" becomes
	// "a%20b%2Bc".
	return encoded.replace("+", "%20")
}
