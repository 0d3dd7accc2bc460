package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Adapter when live channels came from Quadezo.
 * Usually the data came in sub objects (parent class), and when channels came these live channels data goes in that level.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class QuadezoLiveChannel : QuadezoItem() {
    /**
     * These fields hold channel-level data sent at this object's own level. A numeric field keeps
     * -1 when its key is absent, and a boolean keeps false, so absence cannot be told apart from a
     * sent -1 or false.
     */
    @JsonProperty("CallLetter")
    var _callLetter: String? = null

    @JsonProperty("ChannelNumber")
    var _channelNumber: Long = -1

    @JsonProperty("AdvancedCDNServices")
    var _advancedCDNServices: Boolean = false

    @JsonProperty("LXDChannel")
    var _lxdChannel: String? = null

    @JsonProperty("ProviderChannel")
    var _providerChannel: String? = null

    @JsonProperty("DefaultLanguageOrders")
    var _defaultLanguageOrders: String? = null

    @JsonProperty("CdnBuffer")
    var _cdnBuffer: Long = -1

    @JsonProperty("DistributorId")
    var _distributorId: Long = -1

    @JsonProperty("EpgLiveChannelReferenceId")
    var _epgLiveChannelReferenceId: Long = -1

    @JsonProperty("Dvr")
    var _dvr: Boolean = false

    @JsonProperty("Name")
    var _name: String? = null
}
