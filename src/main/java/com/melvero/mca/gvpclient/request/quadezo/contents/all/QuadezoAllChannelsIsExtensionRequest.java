/*
 * Builds a paginated contents/all query for extension channels (CHA with ca_isExtension=True) that
 * also returns the CA_RequiresPin and ca_slots attributes, and compacts each received page with
 * QuadezoChannelKt.compact. Unlike the catalog request, it has no commercial-offer filter and its
 * constructor sets no fields parameter.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannelKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoAllChannelsIsExtensionRequest extends QuadezoContentsAllRequest<QuadezoChannel> {
    public QuadezoAllChannelsIsExtensionRequest() {
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoChannel> quadezoChannels) {
        // Each received page goes through QuadezoChannelKt.compact, as for the catalog request.
        QuadezoChannelKt.compact(quadezoChannels);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoChannel>>>() {
        }.getType();
    }

    /**
     * Parameters are added after the superclass has set method and contentTypes, and the cache key
     * is recomputed at the end so that it includes them.
     */
    public QuadezoAllChannelsIsExtensionRequest(GvpConfiguration config, int offset, int limit) {
        super(config, "CHA", offset, limit);

        // Filter extension channels
        parameters.put("ca_isExtension", "True");

        // Add slot attributes to response
        String[] includeAttributes = new String[]{
                "CA_RequiresPin",
                "ca_slots",
        };
        parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttributes));

        String[] orderBy = new String[]{
                "parentchannelid",
                "contentorder",
                "pid",
        };
        // Same ordering keys as the catalog request: parentchannelid, then contentorder, then pid.
        parameters.put("orderBy", ListStringUtils.joinArray(orderBy));

        // Filter by device types
        parameters.put("ca_devicetypes", config.getCaDeviceTypes());

        // set a default retry policy with retries spaced 250ms apart
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));

        cacheKey = getDefaultQueryString();
        setPriority(0);
    }
}
