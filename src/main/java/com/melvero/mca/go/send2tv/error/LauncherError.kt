/*
 * Send2TVException subtype with no members, distinguished only by its type.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class LauncherError(message: String, cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
