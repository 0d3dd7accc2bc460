/*
 * Builds a paginated request for every child item of a channel, covering movies, series and live
 * schedule entries, and types the reply as pages of QuadezoGenericCatalogItem. The static
 * factories fix the content types, field list and relations, then call the constructor. The
 * constructor extends the parameters set by QuadezoChannelCatalogItemsRequest and recomputes the
 * cache key once all of them are in place. After parsing, onResponse hands the page to
 * QuadezoGenericCatalogItemKt.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.channel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoChannelAllItemsRequest extends QuadezoChannelCatalogItemsRequest<QuadezoGenericCatalogItem> {

    /**
     * Null, so passing it as subscriptions leaves ca_subscriptions out of the query, because the
     * parent constructor only puts that parameter for a non-null value.
     */
    public static final String noSubscriptions = null;

    public QuadezoChannelAllItemsRequest() {}

    public QuadezoChannelAllItemsRequest(GvpConfiguration gvpConfiguration, long channelId, QuadezoContentType[] contentTypes, String orderBy, String[] fields, String[] includeRelations, String commercialOffer, String subscriptions, int pageIndex, int pageSize) {
        super(gvpConfiguration, channelId, contentTypes, orderBy, commercialOffer, subscriptions, pageIndex, pageSize);
        this.putCacheTime();
        this.parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));
        this.parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));
        // The two blackout attributes are always requested, whatever fields the caller passes.
        String[] includeAttrs = new String[]{"ca_blackout_target", "ca_blackout_areas"};
        this.parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttrs));
        this.addChannelMapFilter();
        // Recomputed last, because the value set in the parent constructor was built before
        // cachetime, fields, includeRelations, includeAttributes and the channel map filter were
        // added.
        this.cacheKey = this.getDefaultQueryString();
    }

    /**
     * Same as createAll with subscriptions set to noSubscriptions, so the query carries no
     * ca_subscriptions.
     */
    public static QuadezoChannelAllItemsRequest createAllWithDefaults(GvpConfiguration gvpConfiguration, long channelId, String orderBy, String commercialOffer, int pageIndex, int pageSize) {
        return createAll(gvpConfiguration, channelId, orderBy, commercialOffer, noSubscriptions, pageIndex, pageSize);
    }

    public static QuadezoChannelAllItemsRequest createAll(GvpConfiguration gvpConfiguration, long channelId, String orderBy, String commercialOffer, String subscriptions, int pageIndex, int pageSize) {
        // LIVESCHEDULE is included here, unlike the VOD factories, so live entries come back next
        // to movies and series.
        QuadezoContentType[] contentTypes = new QuadezoContentType[]{QuadezoContentType.MOVIE, QuadezoContentType.SERIE, QuadezoContentType.LIVESCHEDULE};
        String[] fields = new String[]{
                "pid",
                "title",
                "duration",
                "CommercializationType",
                "distributor",
                "releasedate",
                "End",
                "LiveProgramPid",
                "liveChannelPid",
                "ChannelName",
                "Start",
                // Images
                "images.Cover",
                "images.VideoFrame",
                "images.LandscapeCover",
                "images.Banner",
                "images.PortraitArt",

                "AgeRatingPid"
        };
        String[] includeRelations = new String[]{"ProductDependencies", "Genre", "provider"};
        return new QuadezoChannelAllItemsRequest(gvpConfiguration, channelId, contentTypes, orderBy, fields, includeRelations, commercialOffer, subscriptions, pageIndex, pageSize);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoGenericCatalogItem>>>() {
        }.getType();
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoGenericCatalogItem> items) {
        QuadezoGenericCatalogItemKt.compact(items);
    }
}
