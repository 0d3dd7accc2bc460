/*
 * Callback that receives the result of a service-enabled check.
 */
package com.melvero.mca.go.send2tv.usecases

interface IsServiceEnabledListener {
    fun onResult(isEnabled: Boolean)
}
