/*
 * Builds a paginated contents/all query for menu channels (CHA with ca_ismenu=True), filtered by
 * the configured device types. It returns only title and menutype, plus child relations and the
 * ca_devicetypes attribute. Pages arrive as QuadezoChannel, but this class, unlike the two channel
 * requests, does not override onResponse to compact them.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoMenusRequest extends QuadezoContentsAllRequest<QuadezoChannel> {
    public QuadezoMenusRequest() {
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoChannel>>>() {}.getType();
    }

    public QuadezoMenusRequest(GvpConfiguration config, int offset, int limit) {
        super(config, "CHA", offset, limit);

        // Filter menu catalog
        parameters.put("ca_ismenu", "True");

        // Add channel attributes to response
        parameters.put("includeAttributes", "ca_devicetypes");

        // Filter by device types
        parameters.put("ca_devicetypes", config.getCaDeviceTypes());

        // Only these two fields are requested, so each menu entry carries just its title and
        // menutype beyond the included attribute and relations.
        String[] fields = new String[]{
                "title",
                "menutype"
        };
        parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));

        String[] includeRelations = new String[]{
                "child",
        };
        parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));

        // set a default retry policy with retries spaced 250ms apart
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));

        // Recomputed once all parameters are in place, so the key covers the menu, device-type,
        // field and relation filters.
        cacheKey = getDefaultQueryString();
        setPriority(0);
    }
}
