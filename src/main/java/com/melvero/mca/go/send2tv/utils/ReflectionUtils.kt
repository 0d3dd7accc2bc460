/*
 * Reads a field by name through reflection; a missing field or access error becomes a Try failure.
 */
package com.melvero.mca.go.send2tv.utils

import arrow.core.Try

fun <T> Any.fieldValue(fieldName: String): Try<T> = Try {
    val field = this::class.java.getDeclaredField(fieldName)
    field.isAccessible = true
    @Suppress("UNCHECKED_CAST")
    field.get(this) as T
}
