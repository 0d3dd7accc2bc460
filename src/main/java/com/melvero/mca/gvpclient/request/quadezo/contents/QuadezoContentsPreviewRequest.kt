/*
 * Builds a contents request for a trimmed preview of commercialization items. The constructor
 * passes the session's config and the optional pids to the parent. init adds fixed query
 * parameters, and getType tells the parser the response shape. onResponse lets the parent handle
 * the list first and then compacts it.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents

import app.aura.profile.GvpSessionManager
import app.gvp.util.ListStringUtils
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import com.melvero.mca.gvpclient.request.GVPResponse
import java.lang.reflect.Type

class QuadezoContentsPreviewRequest(contentPids: List<String>? = null) :
        QuadezoContentsRequest<List<QuadezoCommercializationItem>>( GvpSessionManager.getGvpConfig(), contentPids ) {

    init {

        // Limits the response to these fields, joined into one parameter value.
        parameters["fields"] = ListStringUtils.join(listOf("AgeRatingPid", "CommercializationType", "images.Cover",
                "images.LandscapeCover", "images.VideoFrame", "requirespin", "title"))
        // Boolean flags are sent as the string "false" because the parameters map holds strings.
        parameters["includePlaybackFeatures"] = false.toString()
        parameters["includeRelations"] = "provider"
        parameters["includeTrailerMedias"] = false.toString()
        parameters["relatedContents"] = false.toString()
    }

    override fun getType(): Type {
        // The anonymous TypeReference subclass keeps the full generic type
        // GVPResponse<List<QuadezoCommercializationItem>>; a plain class literal would lose it to
        // erasure.
        return object : TypeReference<GVPResponse<List<QuadezoCommercializationItem>>>() {}.type
    }

   override fun onResponse(response: List<QuadezoCommercializationItem>){
       // super runs first, so the parent sees the list before compact is applied.
       super.onResponse(response)
       response.compact()
   }

}
