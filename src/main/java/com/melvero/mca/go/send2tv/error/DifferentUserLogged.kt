/*
 * Plain Send2TVException subtype that adds no state beyond its message and optional cause.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class DifferentUserLogged(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
