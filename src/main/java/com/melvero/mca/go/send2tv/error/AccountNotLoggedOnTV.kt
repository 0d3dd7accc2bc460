/*
 * Marker subtype of Send2TVException with no fields of its own, so callers tell it apart only by
 * its type.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class AccountNotLoggedOnTV(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
