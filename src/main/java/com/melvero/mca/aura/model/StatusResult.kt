/*
 * Pairs a numeric status code with an optional message text.
 */
package com.melvero.mca.aura.model

data class StatusResult(val code:Int, val message:String?)
