package com.melvero.mca.go.send2tv.utils

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.getOrElse

const val DEFAULT_STRING_VALUE = ""
const val DEFAULT_INT_VALUE = 0
const val DEFAULT_LONG_VALUE = 0L

/**
 * Returns the value or element if the option is a Some, or the type's default ("", 0 or 0L) if it is None
 */
inline fun <reified T> Option<T>.getOrDefault(): T {
    // The branch depends on the type argument, not on emptiness: any other T, such as Double,
    // throws IllegalArgumentException even for Some.
    return when(T::class) {
        String::class -> getOrElse { DEFAULT_STRING_VALUE as T }
        Int::class -> getOrElse { DEFAULT_INT_VALUE as T }
        Long::class -> getOrElse { DEFAULT_LONG_VALUE as T }
        else -> throw IllegalArgumentException("Did not find a getOrDefault for class ${T::class.qualifiedName}")
    }
}

/**
 * Executes lambda if option is of type Some
 */
fun <T> Option<T>.ignoreEmpty(block: (T) -> Unit) {
    when(this) {
        is None -> {}
        is Some -> block(this.t)
    }
}

/**
 * Executes lambda if option is of type None
 */
fun <T> Option<T>.onEmpty(ifEmpty: () -> Unit) {
    when(this) {
        is None -> ifEmpty()
        is Some -> this.t
    }
}

/**
 * Executes lambda on Failure type, returns `this`
 */
fun <T> Try<T>.onFailure(block: (Throwable) -> Unit): Try<T> {
    when(this) {
        is Try.Failure -> block(this.exception)
        is Try.Success -> this.value
    }
    // Returns the same Try unchanged so calls can be chained; Success never runs block.
    return this
}

/**
 * flatMap for steps that suspend: inline, so the step may call suspend functions.
 */
inline fun <A, B> Try<A>.flatMapInline(f: (A) -> Try<B>): Try<B> = when (this) {
    is Try.Failure -> this
    is Try.Success -> f(value)
}
