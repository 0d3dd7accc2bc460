/*
 * Requests live channels for a list of pids. Assigning pids stores the list in the lateinit
 * pidsList. requestPids joins the list it receives into one string and sends it with a consumer
 * key taken from Koin, so each call needs Koin to supply
 * DeviceModule.caDeviceTypesForLiveChannels.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents

import app.di.modules2.DeviceModule
import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePidsRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import retrofit2.Response
import org.koin.core.KoinComponent
import org.koin.core.get

class QuadezoContentsLiveChannelsRequest(private val retrofitService: QuadezoRetrofitService): QuadezoBasePidsRequest<List<QuadezoLiveChannel>>(), KoinComponent{
    companion object {
        private val className: String = QuadezoContentsLiveChannelsRequest::class.java.simpleName
    }

    lateinit var pidsList: List<String>

    /**
     * Backed by pidsList, so reading pids before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override var pids: List<String>
        get() = pidsList
        set(pids) {
            pidsList = pids
        }

    override suspend fun requestPids(pids: List<String>): Response<QuadezoBaseResponse<List<QuadezoLiveChannel>>> {
        // This check only looks at the backing field; the request itself is built from the pids
        // argument.
        if (!this::pidsList.isInitialized){
            error(className, "pidsList not initilized. Call setParams() before executeRequest().")
        }
        val consumerKey: String = get(DeviceModule.caDeviceTypesForLiveChannels)
        return retrofitService.getLiveChannels(consumerKey = consumerKey, pids = ListStringUtils.join(pids))
    }
}
