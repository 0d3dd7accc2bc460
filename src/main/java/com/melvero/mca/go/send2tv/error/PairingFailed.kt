/*
 * Send2TVException subtype that carries nothing beyond a message and an optional cause.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class PairingFailed(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
