/*
 * Ghost search for VoD catalog items, with two factories that differ in field list, relations and
 * filter. createVod uses PX_FILTER_L7D with only ProductDependencies. createVodWithGenre uses
 * PX_FILTER_VOD and adds the Genre and provider relations. Both pass through to
 * CWGhostSearchRequest, which builds the query parameters and the cache key. The response is typed
 * as a paginated VoD item list and handed to the VoD compact helper after parsing.
 */
package com.melvero.mca.gvpclient.request.contentwise.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

public class CWGhostSearchVoDRequest extends CWGhostSearchRequest<QuadezoVodCatalogItem>
{

    /**
     * Sets nothing itself; the parameter-building constructor of the parent does not run.
     */
    public CWGhostSearchVoDRequest() {
    }

    /**
     * Uses PX_FILTER_L7D, only the ProductDependencies relation, and a short field list with
     * releasedate and distributor but no duration or Cover image.
     */
    public static CWGhostSearchVoDRequest createVod(GvpConfiguration gvpClient, String term, String commercialOffering, long userId, String resultPackFilter, String subscriptions, int pageNumber, int pageSize) {

        String[] itemRelations = {
                "ProductDependencies"
        };

        String[] attributes = {
                "releasedate",
                "distributor", 
                "pid", 
                "title", 
                "CommercializationType", 
                "images.VideoFrame", 
                "images.Banner"
        };

        // PX_FILTER_L7D is not PX_FILTER_NONE, so the parent sends it as px_filter.
        CWGhostSearchVoDRequest request = new CWGhostSearchVoDRequest(gvpClient, term, CWFilterType.PX_FILTER_L7D, commercialOffering, userId, attributes, itemRelations, resultPackFilter, subscriptions, pageNumber, pageSize);

        return request;
    }

    /**
     * Overrides the parent's raw list type so items parse as VoD catalog items.
     */
    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoVodCatalogItem>>>()
        {
        }.getType();
    }

    /**
     * All parameter building happens in the parent constructor.
     */
    public CWGhostSearchVoDRequest(GvpConfiguration gvpClient, String term, CWFilterType filterType, String commercialOffering, long userId, String[] attributes, String[] relations, String resultPackFilter, String subscriptions, int pageNumber, int pageSize) {
        super(gvpClient, term, filterType, commercialOffering, userId, attributes, relations, resultPackFilter, subscriptions, pageNumber, pageSize);
    }

    /**
     * Uses PX_FILTER_VOD and adds Genre and provider. Its fields drop releasedate, distributor and
     * the VideoFrame image, and add duration plus the Cover, LandscapeCover and PortraitArt
     * images.
     */
    public static CWGhostSearchVoDRequest createVodWithGenre(GvpConfiguration gvpClient, String term, String commercialOffering, long userId, String resultPackFilter, String subscriptions, int pageNumber, int pageSize) {

        String[] attributes = {
                "pid",
                "title",
                "duration",
                "CommercializationType",
                "images.Banner",
                "images.Cover",
                "images.LandscapeCover",
                "images.PortraitArt"
        };

        String[] itemRelations = {
                "ProductDependencies",
                "Genre",
                "provider"
        };

        CWGhostSearchVoDRequest request = new CWGhostSearchVoDRequest(gvpClient, term, CWFilterType.PX_FILTER_VOD, commercialOffering, userId, attributes, itemRelations, resultPackFilter, subscriptions, pageNumber, pageSize);

        return request;
    }

    /**
     * Hands the parsed list to the VoD compact helper.
     */
    @Override
    public void onResponse(GVPPaginatedList<QuadezoVodCatalogItem> response) {
        QuadezoVodCatalogItemKt.compact(response);
    }
}
