package com.melvero.mca.gvpclient.model

/****
 * Enumerator describing the current playback mode of a live channel.
 */
enum class LiveChannelMode(val value: Int) {
    SUBSCRIBED_PLAYABLE(0),
    NON_SUBSCRIBED(1),
    SUBSCRIBED_NON_PLAYABLE(2),
    SUBSCRIBED_PLAYABLE_NON_ACTIVE(3),
    SUBSCRIBED_NON_PLAYABLE_NON_ACTIVE(4),
    /**
     * This is also the fallback for any unmatched integer, so fromInt(-1) and fromInt(99) both
     * give NONE.
     */
    NONE(-1);

    companion object {
        /**
         * Create a LiveChannelMode instance from its integer value.
         * @param value an integer value defining a LiveChannelMode enum property.
         * @return the corresponding LiveChannelMode enum type.
         * If the given integer value cannot be parsed as LiveChannelMode, NONE is returned.
         */
        fun fromInt(value: Int): LiveChannelMode {
            // Linear scan in declaration order, so a duplicated code would resolve to the first
            // constant.
            return values().firstOrNull { it.value == value }
                ?: NONE
        }
    }
}
