/*
 * Send2TVException subtype that only forwards its message and optional cause.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class NoConectivity(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
