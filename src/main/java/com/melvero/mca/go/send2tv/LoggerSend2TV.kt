/*
 * Mixin that gives implementing classes Send2TV logging. Each default method forwards to
 * NoOpLogger under the same tag.
 */
package com.melvero.mca.go.send2tv

import app.util.NoOpLogger
import arrow.core.Option

interface LoggerSend2TV {

    fun log(instance: Any) = NoOpLogger.instance.logValue(TAG_SEND2TV, instance)

    fun logWarning(message: String) = NoOpLogger.instance.warning(TAG_SEND2TV, message)

    fun logInfo(message: String) = NoOpLogger.instance.verbose(TAG_SEND2TV, message)

    fun log(message: String) = NoOpLogger.instance.debug(TAG_SEND2TV, message)

    fun log(message: String, error: Option<Throwable>) = NoOpLogger.instance.error(TAG_SEND2TV, message, error)

    /**
     * This extension can only be called where a LoggerSend2TV is in scope, such as inside an
     * implementing class.
     */
    fun Throwable.log() = NoOpLogger.instance.logException(TAG_SEND2TV, this)
}
