package app.content.state

/**
 * Special instance of a ChannelItem2 without a channel
 */
class IdleState : ChannelItem2() {
    companion object {
        /**
         * Shared instance; the constructor is public, so other instances can also exist.
         */
        @JvmField
        val instance = IdleState()
    }
}
