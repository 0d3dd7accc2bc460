/*
 * Assembles a ChannelDataRequest by merging fixed settings from the configuration with per-request
 * UI data. setDataRequest must be called before build, which splits that data into image, device,
 * channel, user, application and location parts and nests most of them in an app context. It adds
 * a command only for one request type. The result is stamped with the configured version.
 */
package com.melvero.mca.aura.model.builder

import com.melvero.mca.aura.model.AppContext
import com.melvero.mca.aura.model.Application
import com.melvero.mca.aura.model.AuraCommand
import com.melvero.mca.aura.model.Channel
import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.Device
import com.melvero.mca.aura.model.FullAura
import com.melvero.mca.aura.model.ImageSettings
import com.melvero.mca.aura.model.Location
import com.melvero.mca.aura.model.User
import com.melvero.mca.aura.model.Value
import com.melvero.mca.aura.model.configuration.AuraConfiguration
import com.melvero.mca.aura.model.type.AuraCommandType
import com.melvero.mca.aura.model.ui.UIAuraRequestType
import com.melvero.mca.aura.model.ui.UIDataRequest
import com.melvero.mca.aura.model.ui.toLocationType
import com.melvero.mca.aura.model.ui.toPlayModeType
import com.melvero.mca.aura.model.ui.toScreenId

import java.security.InvalidParameterException

class ChannelDataRequestBuilder(config: AuraConfiguration) {

    private var mConfig = config

    private var uiDataRequest: UIDataRequest? = null

    fun setDataRequest(uiDataRequest: UIDataRequest): ChannelDataRequestBuilder {
        this.uiDataRequest = uiDataRequest
        return this
    }

    internal fun build(): ChannelDataRequest {

        // Build fails with InvalidParameterException when setDataRequest was never called.
        val dataRequest = uiDataRequest ?: throw InvalidParameterException("UIDataRequest is not valid")

        // Image and device settings come only from the configuration, not the request.
        val imageConfig = ImageSettings(
                resolution = mConfig.resolution,
                graphicsWidth = mConfig.pixels
        )
        val device = Device(
                deviceId = mConfig.deviceId,
                deviceType = mConfig.deviceType
        )
        // Modality is the only channel field taken from the request.
        val channel = Channel(
                modality = dataRequest.channelModality,
                name = mConfig.channelName,
                channelType = mConfig.channelType,
                interfaceLanguage = mConfig.channelInterface
        )
        val user = User(
                userProductList = dataRequest.userProductList,
                userPurchaseList = dataRequest.userPurchaseList,
                userProfile = dataRequest.userProfile,
                userAccountNumber = dataRequest.userAccountNumber,
                userSTBList = dataRequest.userSTBList
        )
        // playing is always sent empty; screen and play mode are converted only when present,
        // otherwise null.
        val appConfig = Application(
                countryId = mConfig.countryId,
                screenId = dataRequest.screen?.toScreenId(),
                playing = "",
                playMode = dataRequest.playModeType?.toPlayModeType()
        )
        // Logical location stays null when the request has no location type.
        val location = Location(logical = dataRequest.locationType?.toLocationType())
        val appContext = AppContext(device, channel, appConfig, location, user)
        val aura = FullAura(
                voice = dataRequest.isSoundActive
        )
        // Only an ALFRED request adds a suggestion command asking for the GET_ALFRED intent; every
        // other type sends no command.
        val mutex = when (dataRequest.typeRequest) {
            UIAuraRequestType.ALFRED -> {
                AuraCommand(
                        type = AuraCommandType.SUGGESTION.value,
                        value = Value(intent = Value.GET_ALFRED)
                )
            }
            else -> {
                null
            }
        }
        return ChannelDataRequest(
                aura,
                imageConfig,
                appContext,
                mutex
        ).apply {
            // A null configured version becomes an empty string, so the version is never null.
            version = mConfig.version ?: ""
        }
    }
}
