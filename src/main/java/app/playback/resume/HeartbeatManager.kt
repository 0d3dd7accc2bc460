/*
 * Asks the server for a playback heartbeat flag on a VoD item or a recording and hands the answer
 * to a PlaybackStateListener. The entry point first gets a trusted-device session, then picks the
 * recording or VoD path. Each path builds a Uniapi request, tags it with the analytics play
 * session id and runs it through GvpSessionManager. The nested listeners turn a server reply into
 * onFlagChanged and any failure into onErrorReceived.
 */
package app.playback.resume

import android.content.Context
import com.melvero.mca.gvpclient.model.Playback
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.uniapi.playback.PlaybackHeartBeatRecordingRequest
import com.melvero.mca.gvpclient.request.uniapi.playback.PlaybackHeartBeatVoDRequest
import analytics2.AnalyticsTracker
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.model.vod.VodPlayableItem
import app.gvp.error.GvpError

/**
 * This class will execute an asynchronous request to gvp server in order to
 * verify if the heartbeat time was reached or not.
 */
object HeartbeatManager {
    private val TAG = HeartbeatManager::class.java.simpleName

    /**
     * JvmStatic exposes this to Java as a static method. No request is built until
     * GvpSessionManager hands back a session.
     */
    @JvmStatic
    fun checkPlaybackHeartbeat( context: Context, item: VodPlayableItem, index: Int, mediaType: MediaType?,
                                offset: Int, listener: PlaybackStateListener) {
        GvpSessionManager.signInTrustedDevice(context, object : SessionListener {

            override fun onSessionReady(session: GvpSession) {
                // The recording request needs no media index or type, so index and mediaType are
                // ignored on that path.
                if (item.isRecording)
                    checkRecordingHeartbeat(session, item, offset, listener)
                else
                    checkHeartbeat(session, item, index, mediaType, offset, listener)
            }

            // A failed sign-in skips the heartbeat request and reaches the same error callback
            // used for request failures.
            override fun onSessionError(error: GvpError) {
                listener.onErrorReceived(error)
            }
        })
    }

    private fun checkHeartbeat(session: GvpSession, item: VodPlayableItem, index: Int, mediaType : MediaType?,
                               offset: Int, listener: PlaybackStateListener) {
        val request = createHeartbeatVoDRequest(session, item, index, mediaType, offset)
        // A null request means the index was negative, so nothing is executed and the listener
        // gets no callback.
        if (request != null) {
            request.addHeader("X-PlaySessionId", AnalyticsTracker.getPlaySessionId().toString())
            GvpSessionManager.executeSpiceRequest(request, HeartbeatCheckListener(request, listener))
        }
    }

    private fun createHeartbeatVoDRequest(session: GvpSession, item: VodPlayableItem, index: Int, mediaType : MediaType?,
                      offset: Int): UniapiRequest<Boolean>? {
        // Only the lower bound is checked, so callers must pass an index below the size of the
        // item's media list for mediaType.
        if (index >= 0) {
            val contentId = item.id.toString()
            val mediaId = item.getMediasForType(mediaType)[index].id.toString()
            // Example: a subscription or playlist item with source product id 42 sends "42"; any
            // other source type sends "0".
            var productId = "0"
            if (item.sourceProductType == ProductType.SUBSCRIPTION.value().toLong() ||
                    item.sourceProductType == ProductType.PLAYLIST.value().toLong()) {
                productId = item.sourceProductId.toString()
            }
            val playToken = session.gvpConfiguration.instanceSettings.playbackHeartbeatInterval.toString()
            return PlaybackHeartBeatVoDRequest(session, contentId, mediaId, productId, playToken, offset)
        }

        return null
    }

    private fun checkRecordingHeartbeat(session: GvpSession, item: VodPlayableItem, offset: Int, listener: PlaybackStateListener) {
        val request = createRecordingHeartbeatRequest(session, item, offset)
        // createRecordingHeartbeatRequest always returns a new request, so this check always
        // passes.
        if (request != null) {
            request.addHeader("X-PlaySessionId", AnalyticsTracker.getPlaySessionId().toString())
            GvpSessionManager.executeSpiceRequest(request, RecordingHeartbeatListener(request, listener))
        }
    }

    private fun createRecordingHeartbeatRequest(session: GvpSession, item: VodPlayableItem, offset: Int): UniapiRequest<Playback>? {
        val contentId = item.id.toString()
        val playToken = session.gvpConfiguration.instanceSettings.playbackHeartbeatInterval.toString()
        return PlaybackHeartBeatRecordingRequest(session, contentId, playToken, offset)
    }

    class HeartbeatCheckListener(request: UniapiRequest<Boolean>, private val listener: PlaybackStateListener)
        : GVPRequestListener<Boolean>() {

        /**
         * The server's Boolean is passed to the listener unchanged as the flag.
         */
        override fun onGvpRequestSuccess(result: Boolean) {
            listener.onFlagChanged(result)
        }

        override fun onGvpRequestFailure(error: GvpError) {
            listener.onErrorReceived(error)
        }
    }

    class RecordingHeartbeatListener(request: UniapiRequest<Playback>, private val listener: PlaybackStateListener)
        : GVPRequestListener<Playback>() {

        override fun onGvpRequestSuccess(result: Playback?) {
            // A null reply and a null playback field both reach the listener as null, so
            // onFlagChanged must accept a missing flag here.
            listener.onFlagChanged(result?.playback)
        }

        override fun onGvpRequestFailure(error: GvpError) {
            listener.onErrorReceived(error)
        }
    }
}
