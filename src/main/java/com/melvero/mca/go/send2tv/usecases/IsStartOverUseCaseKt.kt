/*
 * Lets an optional remote type be checked for CC directly, with an absent type counting as false.
 */
@file:JvmName("IsStartOverUseCaseKt")

package com.melvero.mca.go.send2tv.usecases

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.isCC

fun Option<RemoteType>.isCC(): Boolean {
    return when (this) {
        is Some -> t.isCC
        is None -> false
    }
}
