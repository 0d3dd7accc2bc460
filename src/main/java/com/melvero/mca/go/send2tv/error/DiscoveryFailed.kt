/*
 * Send2TVException subtype that only passes its message and optional cause to the base class.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class DiscoveryFailed(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
