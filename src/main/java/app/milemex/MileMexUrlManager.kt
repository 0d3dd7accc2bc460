package app.milemex

import android.util.Log
import app.aura.api.GvpSession
import app.aura.profile.GvpConfiguration
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.quadezo.relatedcontents.QuadezoRelatedContentsRequest
import subscriptioncallback.SubscriptionCallback

object MileMexUrlManager {

    private val TAG = MileMexUrlManager::class.java.simpleName

    /**
     * Method: [requestExternalUrl]
     * <li>Requests the related contents of [pid] from the GVP, and finally the url is returned via [callback] listener.</li>
     * <li>Without a configuration the [callback] listener is finished immediately.</li>
     */
    fun requestExternalUrl(pid: String, callback: SubscriptionCallback) {

        val pidList = ArrayList<String>()
        pidList.add(pid)

        // With no GVP configuration no request is sent and the callback ends with onDone, so
        // callers get no url.
        GvpSession.session?.let { config ->

            GvpSessionManager.executePaginated(
                QuadezoRelatedContentsRequest.createDefault(config, pidList),
                (60 * 60 * 1000 * 3).toLong(),
                true,
                MileMexUrlListener(config, callback, pid)
            )
        } ?: run {
            callback.onDone()
        }
    }

    /**
     * @param config: [GvpConfiguration]
     * @param callback: [SubscriptionCallback]
     * @param pid
     *
     * Description: Returns the external url response from the gvp to the [callback] listener
     * */
    class MileMexUrlListener(
        private val config: GvpConfiguration,
        private val callback: SubscriptionCallback,
        private val pid: String,
    ) : GVPRequestListener<GVPPaginatedList<QuadezoRelatedContent>>() {
        override fun onGvpRequestSuccess(response: GVPPaginatedList<QuadezoRelatedContent>?) {
            // An absent or empty related-content list ends with onDone rather than onItem.
            if (response == null || response.list.isNullOrEmpty()) {
                callback.onDone()
            } else {
                val list = ArrayList<QuadezoRelatedContent>()
                response.list?.let { list.addAll(it) }
                Log.d(TAG, "[getMileMexUrl.onGvpRequestSuccess]: " + list.toString())
                val url = findExternalUrl(pid, list, config.deviceTypeString)
                Log.d(TAG, "[getMileMexUrl.onGvpRequestSuccess]: externalUrl[" + url + "]")
                // The url may still be null here when no entry matches pid and the device type.
                callback.onItem(url)
            }
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            Log.e(TAG, "[getMileMexUrl.onGvpRequestFailure]")
            // Failures end with onDone, so callers cannot tell an error from an empty result.
            callback.onDone()
        }
    }

    /**
     * Method: [findExternalUrl]
     * Description:
     * <li>Compare [pid] with the sourcePid of the body response list </li>
     * <li>Check by deviceTypes to find if exist an external url given a [deviceType]</li>
     * Return: the url for the [deviceType] if found, otherwise the url for the "null" device type, or null
     */
    fun findExternalUrl(
        pid: String,
        list: List<QuadezoRelatedContent>?,
        deviceType: String
    ): String? {

        var urlExternal: String? = null
        if (list.isNullOrEmpty()) return null
        var defaultExternalUrl : String? = null

        // Later matches overwrite earlier ones, so the last matching entry wins for both the exact
        // and the default url.
        list.forEach relatedContent@{ relatedContent: QuadezoRelatedContent ->

            if (ListStringUtils.parseId(pid) == ListStringUtils.parseId(relatedContent.sourcePid)) {

                // Entries without content or attributes are skipped, not treated as a failure.
                val attributes = relatedContent.content?.attributes ?: return@relatedContent

                val deviceTypes = attributes.deviceTypes ?: return@relatedContent
                // An exact device-type match takes precedence over the "null" marker in the same
                // entry.
                if (deviceTypes.contains(deviceType)) {
                    urlExternal = relatedContent.content?.publicUrl
                } else if (deviceTypes.contains("null")) {
                    defaultExternalUrl = relatedContent.content?.publicUrl
                }

            }

        }

        // The default is used only when no exact match set a non-null publicUrl.
        if(urlExternal == null){
            urlExternal = defaultExternalUrl
        }

        return urlExternal

    }
}
