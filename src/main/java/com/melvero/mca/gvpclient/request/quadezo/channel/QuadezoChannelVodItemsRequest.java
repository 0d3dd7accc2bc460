/*
 * Requests the movie and series children of a channel, typed as QuadezoVodCatalogItem, and adds a
 * commercialization type filter to the parameters of QuadezoChannelCatalogItemsRequest. Two
 * factory families fill the constructor. create chooses the commercialization types from its
 * cacheTime flag and never adds cache time. createVod uses QuadezoConstants.NETWORK_CATCHUP_TYPES
 * with a different field list and always adds cache time. Each family has a WithoutSubscriptions
 * variant that passes null subscriptions, and onResponse passes each parsed page to
 * QuadezoVodCatalogItemKt.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.channel;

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

public class QuadezoChannelVodItemsRequest extends QuadezoChannelCatalogItemsRequest<QuadezoVodCatalogItem> {

    public QuadezoChannelVodItemsRequest() {}

    /**
     * cacheTime decides whether a cachetime parameter is put; it is applied after the list
     * parameters and before the cache key is rebuilt, so the key covers it either way.
     */
    public QuadezoChannelVodItemsRequest(GvpConfiguration gvpConfiguration, long channelId, QuadezoContentType[] contentTypes, String orderBy, String[] fields, String[] commercializationTypes, String[] includeRelations, int pageIndex, int pageSize, boolean cacheTime, String commercialOffer, String subscriptions) {
        super(gvpConfiguration, channelId, contentTypes, orderBy, commercialOffer, subscriptions, pageIndex, pageSize);
        this.parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));
        // Commercialization types are joined with "|" through joinSortedIgnoreCaseWith, while the
        // other lists here use joinSortedIgnoreCase.
        this.parameters.put("ca_commercializationtype", ListStringUtils.joinSortedIgnoreCaseWith(commercializationTypes, "|"));
        this.parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));
        if (cacheTime) this.putCacheTime();
        this.cacheKey = this.getDefaultQueryString();
    }

    public static QuadezoChannelVodItemsRequest create(GvpConfiguration gvpConfiguration, long channelId, String orderBy, String commercialOffer, String subscriptions, boolean cacheTime, int pageIndex, int pageSize) {
        QuadezoContentType[] contentTypes = new QuadezoContentType[]{QuadezoContentType.MOVIE, QuadezoContentType.SERIE};
        String[] fields = new String[]{
                "pid",
                "title",
                "duration",
                "CommercializationType",
                //Images
                "images.Banner",
                "images.Cover",
                "images.LandscapeCover",
                "images.PortraitArt",
        };
        // Here cacheTime only selects the list: true gives QuadezoConstants.EXTERNAL_CATCHUP_TYPES
        // and false gives CONTENT_TYPES. The constructor below is always called with false, so
        // requests from this factory carry no cachetime parameter.
        String[] commercializationTypes = cacheTime ? QuadezoConstants.EXTERNAL_CATCHUP_TYPES : QuadezoConstants.CONTENT_TYPES;
        String[] includeRelations = new String[]{"ProductDependencies", "Genre", "provider"};
        return new QuadezoChannelVodItemsRequest(gvpConfiguration, channelId, contentTypes, orderBy, fields, commercializationTypes, includeRelations, pageIndex, pageSize, false, commercialOffer, subscriptions);
    }

    public static QuadezoChannelVodItemsRequest createWithoutSubscriptions(GvpConfiguration gvpConfiguration, long channelId, String orderBy, String commercialOffer, boolean cacheTime, int pageIndex, int pageSize) {
        // Passes QuadezoChannelCatalogItemsRequest.noSubscriptions, which is null, so the parent
        // constructor puts no ca_subscriptions.
        return create(gvpConfiguration, channelId, orderBy, commercialOffer, QuadezoChannelCatalogItemsRequest.noSubscriptions, cacheTime, pageIndex, pageSize);
    }

    public static QuadezoChannelVodItemsRequest createVod(GvpConfiguration gvpConfiguration, long channelId, String orderBy, String commercialOffer, String subscriptions, int pageIndex, int pageSize) {
        QuadezoContentType[] contentTypes = new QuadezoContentType[]{QuadezoContentType.MOVIE, QuadezoContentType.SERIE};
        String[] includeRelations = new String[]{"ProductDependencies"};
        // Unlike create, this asks for release date, distributor and the VideoFrame image, and
        // drops duration and the Cover, LandscapeCover and PortraitArt images.
        String[] fields = new String[]{"releasedate",
                "distributor",
                "pid",
                "title",
                "CommercializationType",
                //Images
                "images.VideoFrame",
                "images.Banner"
        };
        String[] commercializationTypes = QuadezoConstants.NETWORK_CATCHUP_TYPES;
        // Passes true, so requests from createVod always include cachetime.
        return new QuadezoChannelVodItemsRequest(gvpConfiguration, channelId, contentTypes, orderBy, fields, commercializationTypes, includeRelations, pageIndex, pageSize, true, commercialOffer, subscriptions);
    }

    public static QuadezoChannelVodItemsRequest createVodWithoutSubscriptions(GvpConfiguration gvpConfiguration, long channelId, String orderBy, String commercialOffer, int pageIndex, int pageSize) {
        return createVod(gvpConfiguration, channelId, orderBy, commercialOffer, QuadezoChannelCatalogItemsRequest.noSubscriptions, pageIndex, pageSize);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoVodCatalogItem>>>() { }.getType();
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoVodCatalogItem> items) {
        QuadezoVodCatalogItemKt.compact(items);
    }

}
