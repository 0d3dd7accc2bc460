/*
 * Ghost search over all content types. The create factory fixes the relation and field lists and
 * the PX_FILTER_NONE filter, then calls the constructor. The constructor passes everything to
 * CWGhostSearchRequest, which builds all the query parameters. getType names a paginated list of
 * generic catalog items, and onResponse hands the parsed list to the generic-item compact helper.
 */
package com.melvero.mca.gvpclient.request.contentwise.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

public class CWGhostSearchAllRequest extends CWGhostSearchRequest<QuadezoGenericCatalogItem> {

    /**
     * Sets nothing itself; the parameter-building constructor of the parent does not run.
     */
    public CWGhostSearchAllRequest() {
    }

    /**
     * commercialOffer feeds the parent's commercialOffering, which the parent turns into px_uxr
     * through buildUxrefKey, while resultPackFilter becomes ca_commercialoffer.
     */
    public static CWGhostSearchAllRequest create(GvpConfiguration gvpClient, String term, String commercialOffer, long userId, String resultPackFilter, String subscriptions, int pageNumber, int pageSize) {

        String[] itemRelations = {
                "ProductDependencies",
                "Genre",
                "provider"
        };

        String[] attributes = {
                "pid", 
                "title",
                "duration",
                "CommercializationType",
                "distributor",
                "releasedate",
                "Start",
                "End",
                "LiveProgramPid",
                "liveChannelPid",
                "ChannelName",
                "images.PortraitArt",
                "images.Cover",
                "images.VideoFrame",
                "images.LandscapeCover",
                "images.Banner",
                "AgeRatingPid"
        };

        // PX_FILTER_NONE makes the parent leave out the px_filter parameter.
        CWGhostSearchAllRequest request = new CWGhostSearchAllRequest(gvpClient, term, CWFilterType.PX_FILTER_NONE, commercialOffer, userId, attributes, itemRelations, resultPackFilter, subscriptions, pageNumber, pageSize);

        return request;
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoGenericCatalogItem>>>() {
        }.getType();
    }

    /**
     * Lets callers choose their own filter, fields and relations; all parameter building happens
     * in the parent constructor.
     */
    public CWGhostSearchAllRequest(GvpConfiguration gvpClient, String term, CWFilterType filterType, String commercialOffering, long userId, String[] attributes, String[] relations, String resultPackFilter, String subscriptions, int pageNumber, int pageSize) {
        super(gvpClient, term, filterType, commercialOffering, userId, attributes, relations, resultPackFilter, subscriptions, pageNumber, pageSize);
    }
    
    /**
     * Hands the parsed list to the generic-item compact helper.
     */
    @Override
    public void onResponse(GVPPaginatedList<QuadezoGenericCatalogItem> response) {
        QuadezoGenericCatalogItemKt.compact(response);
    }    

}
