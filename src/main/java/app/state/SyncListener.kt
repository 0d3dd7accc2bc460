package app.state

/**
 * What a timestamp sync (PvrExtraKey.sync) found: the stored timestamp is current, the server has a
 * newer one, or the server's is not known yet.
 */
interface SyncListener {
    fun onTimestampUnchanged()
    fun onTimestampChanged(timestamp: Long)
    fun onTimestampError()
}
