package app.model.detail

import com.melvero.mca.gvpclient.model.type.MediaType

/**
 * A data class that encapsulates information about what media is being played on TV.
 */
data class Send2TVInfo(
        var isConnected: Boolean = false,
        var deviceType: String? = "",
        var playingContentId: Long = -1,
        var playingMediaType: MediaType? = MediaType.UNKNOWN
) {
    /**
     * deviceType is wrapped in quotes, so a null value prints as 'null'.
     */
    override fun toString(): String {
        return "Send2TVInfo(isConnected=$isConnected, deviceType='$deviceType', playingContentId=$playingContentId, playingMediaType=$playingMediaType)"
    }
}
