/*
 * GrapheneError subtype, so a handler that catches GrapheneError also covers this one.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class GrapheneDataError(message: String, cause: Option<Throwable> = Option.empty()): GrapheneError(message, cause)
