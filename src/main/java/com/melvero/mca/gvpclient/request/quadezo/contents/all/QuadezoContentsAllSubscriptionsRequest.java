/*
 * Builds a paginated contents/all query for subscriptions (content type SUB) of type Normal,
 * restricted to a user type and optionally to commercial offers. It asks for PricingModel
 * relations plus a set of ca_ attributes. Unlike the channel requests, it sets no retry policy or
 * priority of its own, and it overrides only getType.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.UserType;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoContentsAllSubscriptionsRequest extends QuadezoContentsAllRequest<QuadezoSubscription> {
    public QuadezoContentsAllSubscriptionsRequest() {
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSubscription>>>() {}.getType();
    }

    public QuadezoContentsAllSubscriptionsRequest(GvpConfiguration config, int offset,
                                                int limit, UserType userType, String commercialOffers) {
        super(config, "SUB", offset, limit);

        String[] contentFields = new String[]{
                "pid",
                "title",
                "images.Banner",
                "description",
                "shortdescription",
                "IsOtt",
                "requirespin"
        };
        parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(contentFields));

        // A null or empty commercialOffers omits the offer filter.
        if (commercialOffers != null && !commercialOffers.isEmpty()) {
            // Filter by commercial offer
            parameters.put("ca_commercialoffer", commercialOffers);
        }

        // Add subscription attributes to response
        String[] includeAttributes = new String[]{
                "ca_incompatible",
                "ca_purchaseType",
                "ca_userTypes",
                "ca_isvisible",
                "ca_status",
                "ca_devicetypes",
        };
        parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttributes));

        // Filter by user types
        String[] userTypes = new String[]{
                "null",
                userType.value()
        };
        parameters.put("ca_userTypes", ListStringUtils.joinSortedIgnoreCaseWith(userTypes, "|"));

        // Filter by type
        parameters.put("ca_type", "Normal");

        String[] includeRelations = new String[]{
                "PricingModel"
        };
        parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));

        // Recomputed after every parameter above is set, so requests for different user types or
        // offers get distinct keys.
        cacheKey = getDefaultQueryString();
    }
}
