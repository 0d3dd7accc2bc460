/*
 * Builds an Activity sent from a fixed user, with optional text set fluently before build.
 */
package com.melvero.mca.aura.model.builder

import com.melvero.mca.aura.model.Activity
import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.From
import com.melvero.mca.aura.model.type.ActivityType

class ActivityBuilder(
        userId: String,
        userName: String,
        private val channelDataRequest: ChannelDataRequest,
        private val mType: ActivityType) {

    private val mUser = From(userId, userName)
    /**
     * Stays null unless setText is called, so build then passes null text.
     */
    private var mText: String? = null

    fun setText(message: String): ActivityBuilder {
        mText = message
        return this
    }

    /**
     * Each call makes a new Activity with fixed directline channel and service URL, carrying the
     * construction-time channel data.
     */
    fun build(): Activity<ChannelDataRequest> {
        return Activity(
                type = mType.value,
                from = mUser,
                channelId = "directline",
                serviceUrl = "https://directline.botframework.com",
                text = mText,
                channelData = channelDataRequest
        )
    }
}
