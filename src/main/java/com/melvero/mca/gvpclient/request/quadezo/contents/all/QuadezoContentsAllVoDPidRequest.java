/*
 * Looks up VoD content (movies, series, episodes and seasons) whose ca_gvpid matches a given
 * gvpId, returning only title and pid.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.Arrays;

// This requests the _pid_ for the movie/episode/series/season that belongs to the given gvpId,
// not the live program pid.
public class QuadezoContentsAllVoDPidRequest extends QuadezoContentsAllRequest<QuadezoItem> {

    public QuadezoContentsAllVoDPidRequest() {
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoItem>>>() {}.getType();
    }

    public QuadezoContentsAllVoDPidRequest(GvpConfiguration config, long gvpId) {
        // Offset 0 and limit 1 ask for a page of a single item, so at most one match across the
        // four content types comes back.
        super(config, Arrays.asList(
                "MOV",
                "SER",
                "EPI",
                "SEA"
        ), 0, 1);

        String[] fields = new String[]{
                "title",
                "pid"
        };
        parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));

        // Filter by gvpId
        parameters.put("ca_gvpid", gvpId + "");

        // Computed after ca_gvpid is added, so the key reflects the requested gvpId.
        cacheKey = getDefaultQueryString();
    }
}
