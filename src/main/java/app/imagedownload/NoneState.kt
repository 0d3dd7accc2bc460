package app.imagedownload

/**
 * Carries no value; reuse this instance rather than building new ones.
 */
class NoneState : TagResult() {
    companion object {
        @JvmField
        val instance = NoneState()
    }
}
