/*
 * Open base for the Graphene errors, itself a Send2TVException, with every constructor argument
 * optional.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

open class GrapheneError(message: String = "", cause: Option<Throwable> = Option.empty()): Send2TVException(message, cause)
