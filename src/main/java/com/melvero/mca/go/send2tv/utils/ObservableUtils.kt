/*
 * Helpers read the current value of a BehaviorSubject holding an Option. They treat a subject with
 * no value yet (null value) and one holding None alike, through toOption and flatten. The callback
 * runs only when a Some is present.
 */
package com.melvero.mca.go.send2tv.utils

import arrow.core.Option
import arrow.core.extensions.option.monad.flatten
import arrow.core.toOption
import io.reactivex.subjects.BehaviorSubject

fun <T> BehaviorSubject<Option<T>>.fold(
        ifFailure: () -> Unit,
        ifSuccess: T.() -> Unit
) {
    val option = this.value.toOption()
    option.flatten().fold(
            ifEmpty = ifFailure,
            ifSome = ifSuccess
    )
}

/**
 * Throws the given throwable when empty; the R returned by ifSuccess is not passed back to the
 * caller.
 */
fun <T, R> BehaviorSubject<Option<T>>.getOrThrow(
        throwable: Throwable,
        ifSuccess: (T.() -> R)
) {
    val option = this.value.toOption()
    option.flatten().fold(
            ifEmpty = { throw throwable },
            ifSome = { ifSuccess(it) })
}

fun <T> BehaviorSubject<Option<T>>.ignoreEmpty(block: T.() -> Unit) {
    val option = this.value.toOption()
    option.flatten().fold(
            ifEmpty = {},
            ifSome = block
    )
}
