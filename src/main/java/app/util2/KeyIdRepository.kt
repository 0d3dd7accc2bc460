/*
 * Downloads a manifest on a background coroutine and pulls out the quoted value that follows the
 * last cenc:default_KID= marker. The result is reported to a listener on the main thread. A
 * non-empty id goes to onProgress; a missing body, an empty id or an exception calls onDone.
 */
package app.util2

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request

object KeyIdRepository {
    private val TAG = KeyIdRepository::class.java.simpleName
    private var keyIdPrefix = "cenc:default_KID="
    private var keyIdSuffix = ">"

    fun fetchKeyId(url: String, listener: Listener) {

        // GlobalScope ties the request to no lifecycle, and the IO dispatcher keeps the blocking
        // execute off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val urlMessage = "[getKeyId] url:$url"

            try {
                val client = HttpClient.newClientBuilder().let {
                    HttpClient.addUserAgentInterceptor(it)
                    HttpClient.addCookieSupport(it)
                    it.build()
                }
                val request = Request.Builder()
                        .url(url)
                        .build()

                // Runs the call synchronously while recording it for Firebase Performance.
                val response = FirebasePerfOkHttpClient.execute(client.newCall(request))

                if (response.body != null) {
                    response.body?.let {

                        val code = response.code
                        // onDone is posted here without returning, so the body is still read and
                        // parsed below.
                        if (code >= 400) {
                            val errorMessage = "[getKeyId] error code:$code"
                            runOnMain { listener.onDone() }
                        }

                        val output = it.string()
                        it.close()

                        // Newlines are removed so a tag split across lines still matches.
                        val result = output.replace("\n", "")

                        // the key id sits between the prefix and the closing '>' of the manifest tag, one quote char on each side
                        val listIndex = result.lastIndexOf(keyIdPrefix)
                        val lastIndex = result.indexOf(keyIdSuffix, listIndex)
                        // For `cenc:default_KID="abc">`, the start is the marker index plus 17
                        // plus 1 for the opening quote, and the end is the index of '>' minus 1.
                        // Together they give "abc".
                        val keyId = result.substring(listIndex + keyIdPrefix.length + 1, lastIndex - 1)

                        val keyIdMessage = "[getKeyId] keyId:$keyId"

                        if (keyId.isNotEmpty()) {
                            runOnMain { listener.onProgress(keyId) }
                        } else {
                            runOnMain { listener.onDone() }
                        }

                    }
                } else {
                    runOnMain { listener.onDone() }
                }
            } catch (e: Exception) {
                // Network failures and invalid substring bounds both end here.
                runOnMain { listener.onDone() }
            }
        }
    }


    /**
     * Posts to the Main dispatcher so listener callbacks run on the UI thread.
     */
    private fun runOnMain(block: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            block()
        }
    }
}
