/*
 * Bundles one channel row with the program and stream rows whose channel_id equals that channel's
 * _id. Room fills the @Embedded channel from the parent query and loads each @Relation list with a
 * separate lookup on that key, so a channel with no children gets empty lists.
 */
package app.channel.dedupe

import androidx.room.Embedded
import androidx.room.Relation
import app.channel.entity.LiveChannelEntity
import app.channel.entity.LiveScheduleEntity
import app.channel.entity.LiveStreamEntity

class LiveChannelWithProgramsAndStreams constructor(
    @Embedded val channel: LiveChannelEntity,
    @Relation(
        entityColumn = "channel_id",
        parentColumn = "_id"
    ) val programs: List<LiveScheduleEntity>,
    @Relation(
        entityColumn = "channel_id",
        parentColumn = "_id"
    ) val streams: List<LiveStreamEntity>
) {
    /**
     * Lists compare element by element and in order, so the same programs in a different order
     * make two results unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is LiveChannelWithProgramsAndStreams)
            channel == other.channel && programs == other.programs && streams == other.streams else false
    }

    override fun hashCode(): Int {
        var result = channel.hashCode()
        result = 31 * result + programs.hashCode()
        result = 31 * result + streams.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveChannelWithProgramsAndStreamsEntity(" +
                "channel=$channel, " +
                "programs=$programs, " +
                "streams=$streams)"
    }
}
