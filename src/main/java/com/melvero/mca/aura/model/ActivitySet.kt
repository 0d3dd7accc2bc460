package com.melvero.mca.aura.model

/**
 * Contains a set of Activities
 */
data class ActivitySet(
    val activities: List<Activity<ChannelDataResponse>>?,
    val watermark: String?
)
