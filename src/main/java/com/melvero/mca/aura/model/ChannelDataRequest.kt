/*
 * Request payload sent as ChannelData; fullAura defaults to a new FullAura, the rest to null.
 */
package com.melvero.mca.aura.model

data class ChannelDataRequest(
    var fullAura: FullAura? = FullAura(),
    var imageSettings: ImageSettings? = null,
    var appContext: AppContext? = null,
    var auraCommand: AuraCommand? = null): ChannelData()
