/*
 * Holds one live playback's channel, schedule, stream, position, duration and optional parental
 * PIN. A stored position of zero makes reads return the current time, and getters return -1 when
 * channel or schedule is absent.
 */
package e.g.playback.session

import app.aura.api.AppSettings
import app.player.source2.SeekBarUtils
import player.timing.CdnBufferUtil
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveStream

class LivePlayerSession @JvmOverloads constructor(
        var channel: LiveChannel? = null,
        var schedule: LiveSchedule? = null,
        var stream: LiveStream? = null,
        private var positionSeconds_: Long = 0,
        var durationSeconds : Long = 0

) {
    // A stored position of zero stands for the current time
    var positionSeconds: Long
        get() {
            // Re-evaluated on every read: a stored 0 yields SeekBarUtils.getCurrentTime(), a
            // stored 1200 yields 1200.
            val value = if (positionSeconds_ == 0L) SeekBarUtils.getCurrentTime() else positionSeconds_
            return value
        }
        set(value) {
            positionSeconds_ = value
        }

    val channelId: Long
        get() = channel?.id ?: -1

    val resolvedChannelId: Long
        get() = CdnBufferUtil.getCdnBufferMillis(channel)

    /**
     * Example: an end time of 5000 plus a padding of 300 gives 5300.
     */
    val scheduleEndTime: Long
        get() = if (schedule != null)
            schedule!!.endTime + AppSettings.instance.getStartOverPadding()
        else
            -1

    var parentalPin: String? = null

    /**
     * Both null and an empty string count as no PIN.
     */
    val hasParentalPin: Boolean
        get() = !parentalPin.isNullOrEmpty()

    override fun toString(): String {
        return "LivePlayerSession(channel=${channel?.id}-${channel?.name}, " +
                "schedule=${schedule?.id}-${schedule?.name}, " +
                "positionSeconds_=$positionSeconds_, durationSeconds=$durationSeconds, " +
                "parentalPin=$parentalPin, " +
                "stream=$stream, " +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        // Compares the raw stored position, so two sessions both holding 0 are equal whatever the
        // getter reports; parentalPin is left out.
        return this === other ||
                (other is LivePlayerSession &&
                        channel == other.channel &&
                        schedule == other.schedule &&
                        stream == other.stream &&
                        positionSeconds_ == other.positionSeconds_ &&
                        durationSeconds == other.durationSeconds
                        )
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals, so equal sessions hash alike.
        var result = channel?.hashCode() ?: 0
        result = 31 * result + (schedule?.hashCode() ?: 0)
        result = 31 * result + (stream?.hashCode() ?: 0)
        result = 31 * result + positionSeconds_.hashCode()
        result = 31 * result + durationSeconds.hashCode()
        return result
    }

    companion object {
        private val TAG = LivePlayerSession::class.java.simpleName
    }

}
