/*
 * GrapheneError subtype that passes its message and optional cause straight to the base class.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class GrapheneStateError(message: String, cause: Option<Throwable> = Option.empty()): GrapheneError(message, cause)
