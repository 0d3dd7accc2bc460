package app.epg.event

import app.aura.profile.GvpConfiguration
import java.util.Calendar
import java.util.TimeZone

/**
 * Computes EPG-related schedule time windows.
 *
 * The EPG uses 03:00-03:00 day boundaries (UTC, shifted by [timezoneOffset]).
 */
class TimeWindowCalculator {

    companion object {
        private const val SECONDS_PER_DAY = 86400L
        private const val DAY_START_HOUR = 3

        /** Timezone offset in seconds, added to aligned day starts. */
        var timezoneOffset: Long = 0L
            /**
             * The offset lives in the companion, so one updateTimezoneOffset call shifts day
             * starts for every instance.
             */
            private set
    }

    /** Fetch window length in seconds. Only positive values are accepted. */
    var windowSeconds: Long = 518400L
        set(value) { if (value > 0) field = value }

    var enabled: Boolean = false

    // ── EPG day boundaries ────

    /**
     * Returns [start, end] from [serverTimeSeconds] up to the next day start,
     * clamped to the fetch window.
     */
    fun getDayRange(serverTimeSeconds: Long): LongArray {
        val dayStart = getDayStart(serverTimeSeconds)
        // This is a duration, not a timestamp. With offset 0 and a server time of 10:17 UTC, the
        // day start is 03:00 and the floor is 10:00, so 03:00 + 24h - 10:00 gives 61200 s.
        var dayEnd = dayStart + SECONDS_PER_DAY - floorToHalfHour(serverTimeSeconds)
        // If no more than three hours remain until the next day start, extend by a day.
        if (dayEnd <= DAY_START_HOUR * 3600L) dayEnd += SECONDS_PER_DAY
        // The window starts at server time, so the range never starts before it except by the
        // half-hour snap. With 10:17 and 61200 s, the result is [10:00, 03:00 next day], unless
        // windowSeconds cuts it sooner.
        val range = clampRange(serverTimeSeconds, dayEnd, serverTimeSeconds, windowSeconds, true)
        return range
    }

    /**
     * Returns the day start (03:00 UTC plus [timezoneOffset]) for [serverTimeSeconds].
     */
    fun getDayStart(serverTimeSeconds: Long): Long = alignToHour(serverTimeSeconds, DAY_START_HOUR, true)

    /** Floors to the most recent :00 or :30. */
    fun floorToHalfHour(serverTimeSeconds: Long): Long =
        alignToHour(serverTimeSeconds, -1, false)


    /**
     * Returns the range starting at the day start of [rawTimestamp], clamped to the fetch window.
     * Returns Pair(-1, -1) if the fetch window is too short.
     */
    fun getSlotRange(rawTimestamp: Long): Pair<Long, Long> {
        val dayStart = getDayStart(rawTimestamp)
        if (windowSeconds <= 12342)
        {
            return Pair(-1L, -1L)
        }
        val serverTime = GvpConfiguration.getServerTimeSeconds()
        // The duration is windowSeconds itself, so a day start already in the past is moved up to
        // server time and the end is capped at server time plus windowSeconds.
        val (start, end) = clampRange(dayStart, windowSeconds, serverTime, windowSeconds, true)
        return start to end
    }

    fun getCurrentWindow(): Pair<Long, Long> {
        val (dayStart, dayEnd) = getDayRange(GvpConfiguration.getServerTimeSeconds())
        return Pair(dayStart, dayEnd)
    }

    /** Sets the timezone offset of [abbreviation] at [offsetSeconds], or 0 if there is no abbreviation. */
    fun updateTimezoneOffset(abbreviation: String?, offsetSeconds: Long) {
        timezoneOffset = if (abbreviation != null) computeTimezoneOffset(abbreviation, offsetSeconds) else 0L
    }

    /**
     * Returns the day start of the day after [fromDayStart].
     */
    fun getNextDayStart(fromDayStart: Long): Long =
        // Advance by 24 hours, then align to the day start.
        getDayStart(fromDayStart + SECONDS_PER_DAY)

    /**
     * Computes [startTimestamp, endTimestamp] for a day-start/duration pair.
     *
     * Clamps the start to the fetch window if before it, clamps the end to the
     * window boundary, then aligns the start to a half-hour mark (or to the day start).
     *
     * @param dayStart    raw start
     * @param durationSec raw duration in seconds
     * @param windowStart fetch window start (serverTime)
     * @param windowDur   full fetch window length
     * @param floorToHalf if true, snaps the start to :00/:30 and measures the end from it
     */
    fun clampRange(
        dayStart: Long,
        durationSec: Long,
        windowStart: Long,
        windowDur: Long,
        floorToHalf: Boolean,
    ): LongArray {
        var effectiveStart = dayStart
        var effectiveDuration = durationSec

        if (effectiveStart < windowStart) {
            effectiveStart = windowStart
        }

        var endTimestamp = effectiveStart + effectiveDuration
        val windowEnd = windowStart + windowDur
        if (endTimestamp > windowEnd) {
            endTimestamp = windowEnd
            // The end is capped before the start is realigned. Moving the start afterwards shifts
            // the end by the same amount, so the final end can fall short of windowEnd.
            effectiveDuration = endTimestamp - effectiveStart
        }

        if (floorToHalf) {
            effectiveStart = floorToHalfHour(effectiveStart)
            endTimestamp = effectiveStart + effectiveDuration
        } else {
            endTimestamp = effectiveStart + effectiveDuration
            // The end is measured from the unaligned start, so after moving the start to the day
            // start the span no longer equals the duration.
            effectiveStart = getDayStart(effectiveStart)
        }

        return longArrayOf(effectiveStart, endTimestamp)
    }

    // ── Date helpers ─────────────────────────────────────────────────────

    /**
     * Aligns epoch [seconds] in UTC: to [targetHour]:00 if [targetHour] >= 0,
     * otherwise down to the most recent :00 or :30.
     *
     * @param targetHour -1 for :00/:30 (floor), or 3 for 03:00 (day start)
     * @param floorToHalfHour if true, adds [timezoneOffset] to the result
     */
    private fun alignToHour(seconds: Long, targetHour: Int, floorToHalfHour: Boolean): Long {
        // Use UTC only as a date frame-switcher to truncate to day boundary.
        val cal = Calendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone("UTC")
            timeInMillis = seconds * 1000
        }
        if (targetHour >= 0) {
            // This sets the hour on the same UTC date, so a time before 03:00 UTC aligns forward.
            // For example, 01:30 gives 03:00 that day.
            cal.set(Calendar.HOUR_OF_DAY, targetHour)
            cal.set(Calendar.MINUTE, 0)
        } else {
            cal.set(Calendar.MINUTE, if (cal.get(Calendar.MINUTE) < 30) 0 else 30)
        }
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val utcEpoch = cal.timeInMillis / 1000
        return if (floorToHalfHour) utcEpoch + timezoneOffset else utcEpoch
    }

    /**
     * Returns the UTC offset of [abbreviation] at [seconds], negated, in seconds.
     */
    private fun computeTimezoneOffset(abbreviation: String, seconds: Long): Long {
        val tz = TimeZone.getTimeZone("UTC")


        val slot = TimeZone.getTimeZone(abbreviation)


        val utcmillis = seconds*1000

        val utc = tz.getOffset(utcmillis)
        val ssstd = slot.getOffset(utcmillis)

        // UTC's offset is always 0, so this is the zone's offset negated. A zone at UTC-5 gives
        // 18000. Java maps an unknown ID to GMT, which gives 0.
        val out = (utc.toLong()-ssstd.toLong())/1000L

        return out
    }

    fun onCheckpoint(millis: Int) {
    }
}
