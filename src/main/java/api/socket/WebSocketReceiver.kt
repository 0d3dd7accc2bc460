/*
 * Opens an OkHttp WebSocket to the endpoint and forwards its events to a SocketListener. Text
 * frames are parsed with Gson into an ActivitySet, binary frames are passed on unchanged, and
 * closes and failures are reported with an HttpStatus. start must run before stop, because stop
 * cancels the socket that start assigns and the lateinit field is unset until then. The stopped
 * flag is shared between them so that failures after stop are not reported.
 */
package api.socket

import api.status.HttpStatus
import api.client.ApiFactory
import e.g.a.a.c.logging.Logger2
import com.google.gson.JsonSyntaxException
import com.melvero.mca.aura.model.ActivitySet
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class WebSocketReceiver(
    private val endpoint: String,
    private val listener: SocketListener
) : WebSocketListener(), Startable {

    companion object {
        private const val TAG = "WebSocketReceiver"
    }

    /**
     * Cleared by start and set by stop. While it is true, onFailure only logs, so the failure
     * OkHttp reports when a socket is cancelled does not reach the listener.
     */
    private var stopped = false

    private lateinit var mWebsocket: WebSocket
    private val gson = ApiFactory.gson

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Logger2.debug(TAG, "[onClosed]")

        listener.onClosed(code, reason)
    }

    override fun onFailure(webSocket: WebSocket, throwable: Throwable, response: Response?) {
        Logger2.error(TAG, "[onFailure] ${throwable.message}")

        // Every failure is reported with the forbidden status, whatever the throwable or response.
        if (!stopped)
            listener.onFailure(throwable, response, HttpStatus.getForbidden())
    }

    override fun onMessage(webSocket: WebSocket, text: String) {

        Logger2.debug(TAG, "[onMessage] ")

        try {
            val activitySet = gson.fromJson(text, ActivitySet::class.java)
            listener.onActivitySet(activitySet)
        } catch(e: JsonSyntaxException) {
            Logger2.error(TAG, "[onMessage.JsonSyntaxException] ${e.message}")
            listener.onFailure(null, null, HttpStatus.getNotFound())
        }

    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {

        Logger2.debug(TAG, "[onMessage] ")

        listener.onMessage(bytes)
    }

    override fun start() {
        Logger2.debug(TAG, "[start] ")

        stopped = false

        val client = ApiFactory.httpClientBuilder.build()
        mWebsocket = client.newWebSocket(Request.Builder().url(endpoint).build(), this)

        // Shut down the client's dispatcher executor
        client.dispatcher.executorService.shutdown()
    }

    override fun stop() {
        Logger2.debug(TAG, "[stop] ")

        stopped = true
        mWebsocket.cancel()
    }
}
