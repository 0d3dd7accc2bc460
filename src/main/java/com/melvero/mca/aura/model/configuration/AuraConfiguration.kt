/*
 * Groups the client settings: locale, credentials, key type, channel, device, display and country
 * values, each nullable so any can be left unset.
 */
package com.melvero.mca.aura.model.configuration

import api.callback.KeyType

data class AuraConfiguration(
    val locale: String?,
    val secret: String?,
    val apiKeyValue: String?,
    val endPointToken: String?,
    val type: KeyType?,
    val channelName: String?,
    val channelType: String?,
    val channelInterface: String?,
    val deviceId: String?,
    val deviceType: String?,
    val version: String?,
    val resolution: String?,
    val pixels: String?,
    val countryId: String?
)
