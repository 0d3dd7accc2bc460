/*
 * Base for requests listing the children of a channel. The constructor sets the path
 * content/CHA<channelId>/children and the filter parameters shared by the live, VOD and all-items
 * variants, which then add their own parameters and recompute cacheKey. The content types reach
 * the query as their value() strings, joined with ListStringUtils.joinSorted.
 */
package com.melvero.mca.gvpclient.request.quadezo.channel;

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

public class QuadezoChannelCatalogItemsRequest<T> extends QuadezoPaginatedRequest<T> {

    public static final String noSubscriptions = null;

    public QuadezoChannelCatalogItemsRequest() {}

    public QuadezoChannelCatalogItemsRequest(GvpConfiguration gvpConfiguration, long channelId, QuadezoContentType[] contentTypes, String orderBy, String commercialOffer, String subscriptions, int pageIndex, int pageSize) {
        super(gvpConfiguration, pageIndex, pageSize);
        // For example, channelId 7 gives the path content/CHA7/children.
        this.method = "content/CHA" + channelId +"/children";
        if (orderBy != null && !orderBy.isEmpty()) this.parameters.put("orderBy", orderBy);
        List<String> contentTypesList = new ArrayList<>();
        // A null contentTypes array throws NullPointerException here, and an empty one yields an
        // empty list.
        for (QuadezoContentType contentType : contentTypes) {
            contentTypesList.add(contentType.value());
        }
        this.parameters.put("contentTypes", ListStringUtils.joinSorted(contentTypesList, true));
        this.parameters.put("CA_RequiresPin", "False");
        this.parameters.put("ca_devicetypes", gvpConfiguration.getCaDeviceTypes());
        // The commercial offer is skipped when null or empty, but subscriptions below only when
        // null, so an empty subscriptions string is still sent.
        if (commercialOffer != null && !commercialOffer.isEmpty()) this.parameters.put("ca_commercialoffer", commercialOffer);
        if (subscriptions != null) this.parameters.put("ca_subscriptions", subscriptions);
        this.cacheKey = this.getDefaultQueryString();
        this.setPriority(0);
    }

    public void putCacheTime() {
        this.parameters.put("cachetime", getCacheTimeParam());
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList>>() { }.getType();
    }
}
