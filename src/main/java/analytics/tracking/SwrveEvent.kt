package analytics.tracking

/**
 * An engagement event named by the screen it happens on, handed to SwrveIntegration.
 */
class SwrveEvent(val screenName: ScreenName) {
    override fun toString() = screenName.value
}
