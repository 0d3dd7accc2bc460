/*
 * Builds a contents request for subscriptions by PID. It adds a field list, two relations and four
 * attributes to the parent's query before recomputing the cache key, and decodes the result as a
 * GVPResponse list of subscriptions.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve subscriptions.
 *
 * @see QuadezoSubscription
 */
public class QuadezoContentsSubscriptionRequest extends QuadezoContentsRequest<List<QuadezoSubscription>> {
    /**
     * An instance field, unlike the static arrays in the episode and VoD requests. Its initializer
     * runs after super returns and before the constructor body, so it is already set when joined
     * below.
     */
    public final String[] fieldNames = {
            "pid",
            "title",
            "images.Banner",
            "description",
            "shortdescription",
            "IsOtt",
            "UxReferenceLayout"
    };

    public QuadezoContentsSubscriptionRequest() {}

    public QuadezoContentsSubscriptionRequest(GvpConfiguration config, List<String> pids) {
        super(config, pids);

        /* fields to retrieve */
        String fieldsParam = ListStringUtils.joinSortedIgnoreCase(fieldNames);
        parameters.put("fields", fieldsParam);

        // Two relations, joined the same way as the fields.
        String[] includeRelations = {"PricingModel", "ProductDependencies"};
        parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));

        String[] includeAttributes = { "ca_incompatible", "ca_purchaseType", "ca_userTypes", "ca_isvisible"};
        parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttributes));
        // Recomputed last, replacing the key the parent built before these parameters were added.
        cacheKey = getDefaultQueryString();
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<QuadezoSubscription>>>() {
        }.getType();
    }
}
