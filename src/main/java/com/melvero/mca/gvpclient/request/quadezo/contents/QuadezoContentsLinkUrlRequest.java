/*
 * Asks for only the url field of at most one LNK child per content, using the same
 * contents/children path as the fuller link request. It declares no onResponse, so the parent's
 * handling applies.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLinkUrl;
import com.melvero.mca.gvpclient.model.list.GVPPidPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.List;

public class QuadezoContentsLinkUrlRequest extends QuadezoContentsRequest<List<GVPPidPaginatedList<QuadezoLinkUrl>>> {

    public QuadezoContentsLinkUrlRequest() {}

    public QuadezoContentsLinkUrlRequest(GvpConfiguration config, List<String> pidsList) {
        super(config, pidsList);

        method = method + "/children";
        parameters.put("contentTypes", "LNK");
        parameters.put("fields", "url");
        parameters.put("ca_devicetypes", config.getCaDeviceTypes());
        // A limit of 1 caps each parent's page at one link.
        parameters.put("limit", String.valueOf(1));

        cacheKey = getDefaultQueryString();
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<GVPPidPaginatedList<QuadezoLinkUrl>>>>() {}.getType();
    }
}
