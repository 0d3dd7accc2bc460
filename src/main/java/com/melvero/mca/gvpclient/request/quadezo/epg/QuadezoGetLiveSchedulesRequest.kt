/*
 * Fetches one page of live schedules for a set of channels within a time window. Callers assign
 * channelIds, directly or through the pids override, and call setTimeWindow before fetching.
 * fetchPage then receives the ids as pids and sends them with the inherited autoOffset.
 */
package com.melvero.mca.gvpclient.request.quadezo.epg

import app.di.modules2.DeviceModule
import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePaginatedPidsRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import org.koin.core.KoinComponent
import org.koin.core.get
import retrofit2.Response

class QuadezoGetLiveSchedulesRequest
constructor(private val retrofitService: QuadezoRetrofitService
) : QuadezoBasePaginatedPidsRequest<QuadezoBasePaginatedContent<QuadezoSchedule>>(), KoinComponent {

    // Because this is lateinit, reading channelIds or pids before it is assigned throws
    // UninitializedPropertyAccessException.
    lateinit var channelIds: List<String>
    // The times default to 0 and are sent as decimal strings, so if setTimeWindow was never called
    // the request carries "0".
    private var startTime = 0L
    private var endTime = 0L
    private var liveOnly = false

    override var pids: List<String>
        get() = channelIds
        set(list) {
            channelIds = list
        }

    fun setTimeWindow(referenceTime: Long, startTime: Long, endTime: Long, liveOnly: Boolean) {
        this.startTime = startTime
        this.endTime = endTime
        this.liveOnly = liveOnly
    }

    override suspend fun fetchPage(pids: List<String>)
            : Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoSchedule>>> {

        // The device type is read from Koin under DeviceModule.caDeviceTypes on each call, and
        // endTime is passed positionally as the second argument.
        return retrofitService.getAllLiveSchedulesFromQuadezoDefaults(
                get<String>(DeviceModule.caDeviceTypes),
                endTime.toString(),
                liveOnly = liveOnly,
                channelIds = ListStringUtils.joinWithPrefix(pids, "LCH", true),
                autoOffset = autoOffset,
                startTime = startTime.toString()
        )
    }
}
