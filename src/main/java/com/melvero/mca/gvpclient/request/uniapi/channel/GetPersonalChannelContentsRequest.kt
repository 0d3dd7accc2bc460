/*
 * Builds a call to ChangePinLink's sibling channel service method GetPersonalChannelContents for
 * one extension and reads the reply as a list of personal channel contents. Once the reply is
 * decoded, onResponse hands the list to the base handler and then runs SimpleItem.compact on every
 * movie of every entry.
 */
package com.melvero.mca.gvpclient.request.uniapi.channel

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.PersonalChannelContents
import com.melvero.mca.gvpclient.model.SimpleItem
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

class GetPersonalChannelContentsRequest(session: GvpSession, extensionId: Long) : UniapiRequest<List<@JvmSuppressWildcards PersonalChannelContents>>(session){

    init {
        servicePath = "ChannelService.svc/"
        method = "GetPersonalChannelContents"
        // The id is sent as its decimal string, so 42 becomes "42".
        parameters["extensionId"] = java.lang.Long.toString(extensionId)

        setPriority(0)
        setRetryPolicy(GVPNoRetryPolicy())
    }

    override fun getType(): Type {
        // The anonymous TypeReference subclass keeps the generic arguments at runtime, so the
        // element type of the list is not erased.
        return object : TypeReference<GVPResponse<List<PersonalChannelContents>>>() {}.type
    }

    override fun onResponse(list: List<PersonalChannelContents>?) {
        // The base handler gets the list before any item is compacted.
        super.onResponse(list)
        // Compact every item received
        if(!list.isNullOrEmpty()) {
            for (contents in list) {
                for (item in contents.movies) {
                    SimpleItem.compact(item)
                }
            }
        }
    }

}
