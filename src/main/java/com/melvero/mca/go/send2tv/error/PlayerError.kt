/*
 * Send2TVException subtype that adds no state and only forwards its constructor arguments.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class PlayerError(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
