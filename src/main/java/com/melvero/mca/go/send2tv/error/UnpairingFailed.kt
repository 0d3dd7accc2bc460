/*
 * Send2TVException subtype with no members of its own, so handlers tell it apart only by its type.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class UnpairingFailed(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
