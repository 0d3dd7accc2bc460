/*
 * Builds a search request across movies, series and live schedules and decodes the results as a
 * paginated list of QuadezoGenericCatalogItem. The constructor adds relation, field and blackout
 * attribute parameters on top of the shared search parameters, applies the channel map filter and
 * recomputes the cache key. The searchAll factories fill in the content types, relations and
 * fields. Each received page is passed whole to QuadezoGenericCatalogItemKt.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoSearchAllRequest extends QuadezoSearchRequest<QuadezoGenericCatalogItem>
{
    public QuadezoSearchAllRequest()
    {
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoGenericCatalogItem> response)
    {
        QuadezoGenericCatalogItemKt.compact(response);
    }

    @Override
    public Type getType()
    {
        // Fixes the element type to QuadezoGenericCatalogItem, replacing the raw paginated list
        // type of QuadezoSearchRequest.
        Type ret = new TypeReference<GVPResponse<GVPPaginatedList<QuadezoGenericCatalogItem>>>()
        {
        }.getType();

        return ret;
    }

    public QuadezoSearchAllRequest(GvpConfiguration config, QuadezoContentType[] types, String term, String orderBy, String[] searchFields, String[] fields, String[] includeRelations, boolean enableSuggestions,
            String commercialOffer, String subscriptions, int offset, int limit)
    {
        super(config, types, term, orderBy, searchFields, enableSuggestions, commercialOffer, subscriptions, offset, limit);

        parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));
        parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));

        // The blackout target and area attributes are always requested, whatever the caller
        // passes.
        String[] includeAttributes = { "ca_blackout_target", "ca_blackout_areas" };
        parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttributes));

        // Called before the cache key line below, so anything it adds to the parameters is already
        // present when the key is taken.
        addChannelMapFilter();

        // Recomputed here because the superclass already set a key before these parameters were
        // added.
        this.cacheKey = getDefaultQueryString();
    }

    public static QuadezoSearchAllRequest searchAll(GvpConfiguration config, String term, String[] searchFields, String orderBy, boolean enableSuggestions, String commercialOffer, int offset, int limit)
    {
        // Subscriptions default to QuadezoSearchRequest.DEFAULT_SUBSCRIPTIONS, which is null, so
        // ca_subscriptions is not sent.
        return searchAll(config, term, searchFields, orderBy, enableSuggestions, commercialOffer, QuadezoSearchRequest.DEFAULT_SUBSCRIPTIONS, offset, limit);
    }

    public static QuadezoSearchAllRequest searchAll(GvpConfiguration config, String term, String[] searchFields, String orderBy, boolean enableSuggestions, String commercialOffer, String subscriptions,
            int offset, int limit)
    {
        // This preset fixes three content types and three relations. Its field list mixes live
        // fields such as Start, End and ChannelName with VOD fields such as duration and
        // releasedate.
        final QuadezoContentType[] types = { QuadezoContentType.MOVIE, QuadezoContentType.SERIE, QuadezoContentType.LIVESCHEDULE };
        final String[] includeRelations = { "ProductDependencies", "Genre", "provider" };
        final String[] fields = { "pid", "title", "duration", "CommercializationType", "distributor", "releasedate", "Start", "End", "LiveProgramPid", "liveChannelPid", "ChannelName", "images.Cover",
                "images.VideoFrame", "images.LandscapeCover", "images.Banner", "images.PortraitArt", "AgeRatingPid" };

        QuadezoSearchAllRequest request = new QuadezoSearchAllRequest(config, types, term, orderBy, searchFields, fields, includeRelations, enableSuggestions, commercialOffer, subscriptions, offset, limit);

        return request;
    }
}
