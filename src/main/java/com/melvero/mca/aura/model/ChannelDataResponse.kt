/*
 * Response payload sent as ChannelData; both fields are nullable, so readers must handle their
 * absence.
 */
package com.melvero.mca.aura.model

data class ChannelDataResponse(
    val hasMoreMessages: Boolean?,
    val intentResult: IntentResult?) : ChannelData()
