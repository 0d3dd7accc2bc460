package app.aura.api

/**
 * Parses the serialized timeout information from a string in the format "[a,b,c]".
 * Values are in seconds and are converted to milliseconds during parsing.
 * @param s The string representation of the timeout array.
 * @param defaultType The stream type whose defaults are used if the input string is invalid or incomplete.
 * @return A [UserInfo] object containing the parsed timeout values.
 */
internal fun String?.parseTimeouts(defaultType: StreamType2): UserInfo =
    (this?.let { raw ->
        Regex("^\\[(.*)]$").find(raw)
            ?.groupValues
            ?.get(1)
            ?.split(",")
            ?.mapNotNull { it.trim { char -> char <= ' ' }.toLongOrNull() }
            ?.map { it * 1000 }
            ?.toLongArray()
            ?.let { values -> timeoutsFromArray(values, defaultType) }
    }) ?: defaultType.defaultTimeouts()

/**
 * Converts an array of timeout values into a [UserInfo] object.
 * The first three values of the array are used.
 * If the array has fewer than three elements, the default type provides the fallback values.
 * @param ls The array of timeout values.
 * @param defaultType The default stream type used for missing values.
 * @return A [UserInfo] object with the extracted timeout values.
 */
private fun timeoutsFromArray(ls: LongArray, defaultType: StreamType2): UserInfo =
    UserInfo(
        ls.getOrElse(0) { defaultTimeoutAt(defaultType, 0) },
        ls.getOrElse(1) { defaultTimeoutAt(defaultType, 1) },
        ls.getOrElse(2) { defaultTimeoutAt(defaultType, 2) }
    )

/**
 * Returns a [UserInfo] object containing the default timeout values.
 * These defaults are used when the input string is invalid or incomplete.
 * @param defaultType The default stream type.
 * @return A [UserInfo] object with default timeout values:
 * - Position 0: 2000ms
 * - Position 1: 300000ms (5 minutes)
 * - Position 2: 0ms
 */
internal fun StreamType2.defaultTimeouts(): UserInfo =
    UserInfo(
        defaultTimeoutAt(this, 0),
        defaultTimeoutAt(this, 1),
        defaultTimeoutAt(this, 2)
    )

/**
 * Retrieves the default timeout value for a specific position based on the default stream type.
 * @param defaultType The default stream type.
 * @param index The position of the timeout value (0, 1 or 2).
 * @return The default timeout value in milliseconds.
 * @throws IllegalArgumentException If the index is invalid.
 */
private fun defaultTimeoutAt(defaultType: StreamType2, index: Int): Long =
    when (index) {
        // Defaults only fill positions the array lacks. "[5]" gives 5000, 300000, 0. Entries that
        // fail to parse are dropped before positions are assigned, so "[x,7]" puts 7000 at
        // position 0.
        0 -> when (defaultType) {
            // This when has no else branch, so a new StreamType2 value needs a default here before
            // it compiles.
            StreamType2.LIVE, StreamType2.VOD -> 2000L
        }
        1 -> when (defaultType) {
            // 5 * 60000 = 300000 ms, five minutes.
            StreamType2.LIVE, StreamType2.VOD -> 5 * 60000L
        }
        2 -> when (defaultType) {
            // Position 2 defaults to 0 ms for both stream types.
            StreamType2.LIVE, StreamType2.VOD -> 0L
        }
        else -> throw IllegalArgumentException("Invalid position $index")
    }

/**
 * Returns the first value of [primary] or [fallback] that passes [valid], otherwise [defaultValue].
 */
internal fun <T> firstValidOf(
    primary: () -> T?,
    fallback: () -> T?,
    valid: (T) -> Boolean = { true },
    defaultValue: T
): T = primary()?.takeIf(valid) ?: fallback()?.takeIf(valid) ?: defaultValue
