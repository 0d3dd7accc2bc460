/*
 * Looks up online-channel and subscription settings from the global configuration, picking
 * per-device entries by the source's device type.
 */
package app.aura.api

interface OnlineChannelConfig : ConfigSource {

    /**
     * A missing URL becomes an empty string, unlike the link below, which stays null.
     */
    fun getOnlineChannelUrl(): String =
        this@OnlineChannelConfig.global?.general?.onlineChannelUrl?.get(this@OnlineChannelConfig.deviceType) ?: ""

    fun getOnlineChannelLink(): String? =
        this@OnlineChannelConfig.global?.general?.onlineChannelLink?.get(this@OnlineChannelConfig.deviceType)

    fun isBuCancelEnabled() =
        this@OnlineChannelConfig.global?.subscriptions?.buCancelEnabled ?: false

    /**
     * Only the presence of the device-type key counts; the stored value is never read.
     */
    fun hasSubscriptionsArea() =
        this@OnlineChannelConfig.global?.subscriptions?.subscriptionsAreaEnabled?.containsKey(this@OnlineChannelConfig.deviceType)
            ?: false
}
