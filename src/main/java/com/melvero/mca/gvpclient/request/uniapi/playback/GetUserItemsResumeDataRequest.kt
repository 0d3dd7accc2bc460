/*
 * Requests one page of the user's item resume data from the PlaybackService GetUserItemsResumeData
 * method. The offset and limit go to the paginated base class, and getType names a GVPResponse
 * wrapping a GVPPaginatedList of ItemResumeData, so the page decodes with its element type.
 */
package com.melvero.mca.gvpclient.request.uniapi.playback

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiPaginatedRequest
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy
import java.lang.reflect.Type

class GetUserItemsResumeDataRequest(session: GvpSession, offset: Int, limit: Int) : UniapiPaginatedRequest<ItemResumeData>(session, offset, limit) {

    init {
        method = "GetUserItemsResumeData"
        servicePath = "PlaybackService.svc/"

        setPriority(0)
        setRetryPolicy(GVPNormalRetryPolicy())
    }

    override fun getType(): Type {
        return object : TypeReference<GVPResponse<GVPPaginatedList<ItemResumeData>>>() {}.type
    }

}
