package com.melvero.mca.go.send2tv.analytics

import com.google.gson.annotations.SerializedName

/**
 * Send2TV device information
 */
data class AnalyticsSend2TVDevice(@SerializedName("MANUFACTURER") var manufacturer: String? = "",
                                  @SerializedName("MODELNAME") var modelName: String? = "",
                                  @SerializedName("UDN") var udn: String? = "")
