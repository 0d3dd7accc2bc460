/*
 * Shared tag that every LoggerSend2TV method passes to the logger.
 */
package com.melvero.mca.go.send2tv

const val TAG_SEND2TV = "send2tv"
