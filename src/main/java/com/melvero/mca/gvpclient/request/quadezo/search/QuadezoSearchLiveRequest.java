/*
 * Builds a search request limited to live schedules and decodes the results as a paginated list of
 * QuadezoSchedule. The constructor fixes the relation, field and blackout attribute parameters,
 * applies the channel map filter and recomputes the cache key. Callers choose only the term,
 * ordering, search fields, offer, subscriptions and page.
 */
package com.melvero.mca.gvpclient.request.quadezo.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoSearchLiveRequest extends QuadezoSearchRequest<QuadezoSchedule>
{
    public QuadezoSearchLiveRequest()
    {
    }

    @Override
    public Type getType()
    {
        Type ret = new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSchedule>>>()
        {
        }.getType();

        return ret;
    }

    public QuadezoSearchLiveRequest(GvpConfiguration config, String term, String orderBy, String[] searchFields, boolean enableSuggestions, String commercialOffer, String subscriptions, int offset,
            int limit)
    {
        // Content types are not a constructor argument here, so LIVESCHEDULE is always the only
        // type sent.
        super(config, new QuadezoContentType[] { QuadezoContentType.LIVESCHEDULE }, term, orderBy, searchFields, enableSuggestions, commercialOffer, subscriptions, offset, limit);

        parameters.put("includeRelations", "Genre");

        final String[] fields = { "pid", "title", "Start", "End", "LiveProgramPid", "liveChannelPid", "ChannelName", "images.Cover", "images.VideoFrame", "images.Banner", "images.PortraitArt",
                "AgeRatingPid", "ForbiddenTechnology" };
        parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));

        String[] includeAttributes = { "ca_blackout_target", "ca_blackout_areas" };
        parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttributes));

        // Called before the key is recomputed, so whatever it adds to the parameters becomes part
        // of the key. The superclass had already set a key without these parameters.
        addChannelMapFilter();

        this.cacheKey = getDefaultQueryString();
    }
}
