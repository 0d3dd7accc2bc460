/*
 * Carries an item's resume point, filled by Jackson from JSON keys such as DateIns, ItemId and
 * Time, with unknown keys ignored. It exposes those values through the ResumeItem getters and
 * implements Serializable.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.ResumeItem
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ItemResumeData : Serializable, ResumeItem {
    /**
     * Numeric fields stay 0 when their JSON key is absent, and the audio and subtitle codes stay
     * null.
     */
    @JsonProperty("DateIns")
    var itemDateIns = 0

    @JsonProperty("UserId")
    var userId: Long = 0

    @JsonProperty("ItemId")
    var itemId: Long = 0

    @JsonProperty("ItemType")
    var itemType = 0

    @JsonProperty("Time")
    var itemTime = 0

    @JsonProperty("AudioCode")
    var itemAudioCode: String? = null

    @JsonProperty("SubtitleCode")
    var itemSubtitleCode: String? = null
    override fun getDateIns(): Int {
        return itemDateIns
    }

    override fun getId(): Long {
        return itemId
    }

    override fun getTime(): Int {
        return itemTime
    }

    /**
     * Returns [-2] in all cases.
     */
    override fun getSubtitleId(): Int {
        return -2
    }

    override fun getAudioCode(): String? {
        return itemAudioCode
    }

    override fun getSubtitleCode(): String? {
        return itemSubtitleCode
    }

    override fun toString(): String {
        // userId and itemType show up here, though no getter in this class returns them.
        return "ItemResumeData{" +
                "dateIns=" + getDateIns() +
                ", userId=" + userId +
                ", itemId=" + itemId +
                ", itemType=" + itemType +
                ", time=" + getTime() +
                ", audioCode='" + getAudioCode() + '\'' +
                ", subtitleCode='" + getSubtitleCode() + '\'' +
                '}'
    }
}
