/*
 * Base search request whose constructor turns content types, term, ordering, search fields, offer
 * and subscriptions into parameters for the "search" method. It then sets the cache key and gives
 * the request priority 0. Subclasses pass their own types, add further parameters and recompute
 * the cache key afterwards.
 */
package com.melvero.mca.gvpclient.request.quadezo.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoPaginatedRequest;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuadezoSearchRequest<T> extends QuadezoPaginatedRequest<T>
{
    /**
     * This default is null, so callers that use it get no ca_subscriptions parameter.
     */
    public static final String DEFAULT_SUBSCRIPTIONS = null;

    public QuadezoSearchRequest()
    {
    }

    @Override
    public Type getType()
    {
        // Raw element type; subclasses override this with their concrete item type.
        Type ret = new TypeReference<GVPResponse<GVPPaginatedList>>()
        {
        }.getType();

        return ret;
    }

    public QuadezoSearchRequest(GvpConfiguration config, QuadezoContentType[] contentTypes, String term, String orderBy, String[] searchFields, boolean enableSuggestions, String commercialOffer,
            String subscriptions, int offset, int limit)
    {
        super(config, offset, limit);

        this.method = "search";

        // The value() of each enum constant is collected, for example two strings for MOVIE and
        // SERIE, and the list is joined by ListStringUtils.joinSorted. A null array leaves
        // contentTypes out entirely.
        if (contentTypes != null)
        {
            List<String> types = new ArrayList<String>();
            for (QuadezoContentType contentType : contentTypes)
                types.add(contentType.value());

            parameters.put("contentTypes", ListStringUtils.joinSorted(types, true));
        }

        parameters.put("CA_RequiresPin", "False");
        parameters.put("enableSuggestions", String.valueOf(enableSuggestions));
        parameters.put("filterAvailability", "True");

        if (orderBy != null && !orderBy.isEmpty())
            parameters.put("orderBy", orderBy);

        parameters.put("searchfields", ListStringUtils.joinSortedIgnoreCase(searchFields));
        parameters.put("term", term);
        parameters.put("cachetime", getCacheTimeParam());
        parameters.put("ca_devicetypes", config.getCaDeviceTypes());

        if (commercialOffer != null && !commercialOffer.isEmpty())
            parameters.put("ca_commercialoffer", commercialOffer);

        // Only null skips this, so an empty string is still sent, unlike commercialOffer and
        // orderBy above.
        if (subscriptions != null)
            parameters.put("ca_subscriptions", subscriptions);

        this.cacheKey = getDefaultQueryString();
        this.setPriority(0);
    }
}
