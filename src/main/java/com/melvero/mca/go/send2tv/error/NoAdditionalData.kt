/*
 * One shared GrapheneError instance, built with the default message and no cause.
 */
package com.melvero.mca.go.send2tv.error

object NoAdditionalData: GrapheneError()
