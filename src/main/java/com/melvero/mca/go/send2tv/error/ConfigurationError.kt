/*
 * Marker Send2TVException subtype that carries only a message and an optional cause.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class ConfigurationError(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
