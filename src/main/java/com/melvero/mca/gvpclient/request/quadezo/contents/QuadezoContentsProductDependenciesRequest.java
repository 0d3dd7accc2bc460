/*
 * Builds a contents request by PID that asks only for CommercializationType plus the
 * ProductDependencies relation. It compacts the decoded commercialization items and decodes them
 * as a GVPResponse list.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItemKt;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve the product dependencies of contents by PIDs.
 *
 * @see QuadezoCommercializationItem
 */
public class QuadezoContentsProductDependenciesRequest extends QuadezoContentsRequest<List<QuadezoCommercializationItem>> {

    public QuadezoContentsProductDependenciesRequest() {}

    public QuadezoContentsProductDependenciesRequest(GvpConfiguration config, List<String> pids) {
        // The parent sets the method to contents and records the PIDs first; the two puts below
        // add to that query.
        super(config, pids);

        parameters.put("includeRelations", "ProductDependencies");
        parameters.put("fields", "CommercializationType");

        // Replaces the key the parent computed before these two parameters existed.
        cacheKey = getDefaultQueryString();
    }

    @Override
    public void onResponse(List<QuadezoCommercializationItem> response) {
        // The whole list goes to the companion compact routine in one call.
        QuadezoCommercializationItemKt.compact(response);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<QuadezoCommercializationItem>>>() {
        }.getType();
    }
}
