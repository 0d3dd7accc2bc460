/*
 * Root of these errors: it takes the cause as an Arrow Option and passes Exception the wrapped
 * throwable, or null when the Option is empty.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

open class Send2TVException(message: String, cause: Option<Throwable> = Option.empty()): Exception(message, cause.orNull())
