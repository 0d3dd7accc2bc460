/*
 * Set-top-box configuration whose chained setters write account, device name and polling settings
 * into the inherited map, while internal getters read them back as Option values. Each getter uses
 * a safe cast, so it gives None both when the key is absent and when the stored value has another
 * type.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.configuration

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import java.util.concurrent.TimeUnit

class STBConfiguration : ConfigurationBuilder() {

    internal val accountId: Option<String>
        get() = (configurationMap[ConfigurationKey.ACCOUNT_ID.value] as? String).toOption()

    internal val deviceName: Option<String>
        get() = (configurationMap[ConfigurationKey.DEVICE_NAME.value] as? String).toOption()

    /**
     * Only a Long matches; an Int put into the map under this key reads as None.
     */
    internal val time: Option<Long>
        get() = (configurationMap[ConfigurationKey.POLLING_INTERVAL.value] as? Long).toOption()

    internal val timeUnit: Option<TimeUnit>
        get() = (configurationMap[ConfigurationKey.POLLING_INTERVAL_TIMEUNIT.value] as? TimeUnit).toOption()

    fun setAccountId(userId: String): STBConfiguration {
        configurationMap[ConfigurationKey.ACCOUNT_ID.value] = userId
        return this
    }

    fun setDeviceName(deviceName: String): STBConfiguration {
        configurationMap[ConfigurationKey.DEVICE_NAME.value] = deviceName
        return this
    }

    /**
     * Writes both halves in one call, for example 30 and TimeUnit.SECONDS, so time and timeUnit
     * are filled together.
     */
    fun setPollingInterval(time: Long, unit: TimeUnit): STBConfiguration {
        configurationMap[ConfigurationKey.POLLING_INTERVAL.value] = time
        configurationMap[ConfigurationKey.POLLING_INTERVAL_TIMEUNIT.value] = unit
        return this
    }
}
