/*
 * Builds VOD search requests over movies and series, filtered by commercialization type, and
 * decodes the results as a paginated list of QuadezoVodCatalogItem. The main constructor adds
 * relation, commercialization and field parameters to the shared search parameters and recomputes
 * the cache key. A shorter constructor without subscriptions delegates to it with the null
 * default. searchVod and searchVodCatchup preset the types, relations, fields and
 * commercialization types, and each received page is passed to QuadezoVodCatalogItemKt.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoSearchVodRequest extends QuadezoSearchRequest<QuadezoVodCatalogItem>
{
    public QuadezoSearchVodRequest()
    {
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoVodCatalogItem> response)
    {
        QuadezoVodCatalogItemKt.compact(response);
    }

    @Override
    public Type getType()
    {
        // Narrows the element type to QuadezoVodCatalogItem for decoding.
        Type ret = new TypeReference<GVPResponse<GVPPaginatedList<QuadezoVodCatalogItem>>>()
        {
        }.getType();

        return ret;
    }

    public QuadezoSearchVodRequest(GvpConfiguration config, QuadezoContentType[] types, String term, String orderBy, String[] searchFields, String[] fields, String[] commercializationTypes,
            String[] includeRelations, boolean enableSuggestions, String commercialOffer, String subscriptions, int offset, int limit)
    {
        super(config, types, term, orderBy, searchFields, enableSuggestions, commercialOffer, subscriptions, offset, limit);

        parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));

        // Skipped for a null or empty array. Otherwise the values are joined with "|" through
        // joinSortedIgnoreCaseWith, while the other list parameters use joinSortedIgnoreCase; for
        // example, searchVodCatchup's { "networkcatchup" } yields that single value.
        if (commercializationTypes != null && commercializationTypes.length > 0)
            parameters.put("ca_commercializationtype", ListStringUtils.joinSortedIgnoreCaseWith(commercializationTypes, "|"));

        parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));

        // Recomputed because the superclass set a key before these parameters existed.
        this.cacheKey = getDefaultQueryString();
    }

    /**
     * mileMex changes only the commercialization types; the content types, relations and fields
     * stay the same in both cases.
     */
    public static QuadezoSearchVodRequest searchVod(GvpConfiguration config, String term, String[] searchFields, String orderBy, boolean enableSuggestions, String commercialOffer, String subscriptions,
            boolean mileMex, int offset, int limit)
    {
        final QuadezoContentType[] types = { QuadezoContentType.MOVIE, QuadezoContentType.SERIE };
        final String[] includeRelations = { "ProductDependencies", "Genre", "provider" };
        // mileMex picks the external catchup set; otherwise the regular content type set
        // is used.
        final String[] commercializationTypes = mileMex ? QuadezoConstants.EXTERNAL_CATCHUP_TYPES : QuadezoConstants.CONTENT_TYPES;
        final String[] fields = { "pid", "title", "duration", "CommercializationType", "images.Banner", "images.Cover", "images.LandscapeCover", "images.PortraitArt" };

        return new QuadezoSearchVodRequest(config, types, term, orderBy, searchFields, fields, commercializationTypes, includeRelations, enableSuggestions, commercialOffer, subscriptions, offset, limit);
    }

    public static QuadezoSearchVodRequest searchVodCatchup(GvpConfiguration config, String term, String[] searchFields, String orderBy, boolean enableSuggestions, String commercialOffer,
            String subscriptions, int offset, int limit)
    {
        // The catchup preset uses only ProductDependencies as relation and only networkcatchup as
        // commercialization type. Its field set has releasedate, distributor and VideoFrame images
        // instead of the cover images that searchVod requests.
        final QuadezoContentType[] types = { QuadezoContentType.MOVIE, QuadezoContentType.SERIE };
        final String[] includeRelations = { "ProductDependencies" };
        final String[] commercializationTypes = { "networkcatchup" };
        final String[] fields = { "releasedate", "distributor", "pid", "title", "CommercializationType", "images.VideoFrame", "images.Banner" };

        return new QuadezoSearchVodRequest(config, types, term, orderBy, searchFields, fields, commercializationTypes, includeRelations, enableSuggestions, commercialOffer, subscriptions, offset, limit);
    }

    public QuadezoSearchVodRequest(GvpConfiguration config, QuadezoContentType[] types, String term, String orderBy, String[] searchFields, String[] fields, String[] commercializationTypes,
            String[] includeRelations, boolean enableSuggestions, String commercialOffer, int offset, int limit)
    {
        // Passes DEFAULT_SUBSCRIPTIONS, which is null, so requests built through this overload
        // never send ca_subscriptions.
        this(config, types, term, orderBy, searchFields, fields, commercializationTypes, includeRelations, enableSuggestions, commercialOffer, QuadezoSearchRequest.DEFAULT_SUBSCRIPTIONS, offset, limit);
    }
}
