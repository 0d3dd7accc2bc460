/*
 * Builds on QuadezoChannelCatalogItemsRequest by passing a single content type, then adding cache
 * time, the Genre relation, a field list with times, descriptions and EPG fields, blackout
 * attributes and the channel map filter. Both constructors end in the longer one, which rebuilds
 * the cache key once all of those are in place.
 */
package com.melvero.mca.gvpclient.request.quadezo.channel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

/**
 * Channel children limited to live schedule entries, typed as QuadezoSchedule.
 */
public class QuadezoChannelLiveItemsRequest extends QuadezoChannelCatalogItemsRequest<QuadezoSchedule> {

    /**
     * Null; the shorter constructor passes it so that no ca_subscriptions parameter is put.
     */
    public static final String noSubscriptions = null;

    public QuadezoChannelLiveItemsRequest() {}

    public QuadezoChannelLiveItemsRequest(GvpConfiguration gvpConfiguration, long channelId, String orderBy, String commercialOffer, int pageIndex, int pageSize) {
        this(gvpConfiguration, channelId, orderBy, commercialOffer, noSubscriptions, pageIndex, pageSize);
    }

    public QuadezoChannelLiveItemsRequest(GvpConfiguration gvpConfiguration, long channelId, String orderBy, String commercialOffer, String subscriptions, int pageIndex, int pageSize) {
        super(gvpConfiguration, channelId,
                new QuadezoContentType[] {QuadezoContentType.LIVESCHEDULE},
                orderBy, commercialOffer, subscriptions, pageIndex, pageSize);
        this.putCacheTime();
        // A single relation, so it is put as a literal rather than through joinSortedIgnoreCase.
        this.parameters.put("includeRelations", "Genre");
        String[] fields = new String[]{"pid",
                "title",
                "Start",
                "End",
                "LiveProgramPid",
                "liveChannelPid",
                "ChannelName",
                //Images
                "images.Cover",
                "images.VideoFrame",
                "images.Banner",

                "AgeRatingPid",
                "description",
                "ForbiddenTechnology",
                "EpgNetworkDvr",
                "EpgSerieId",
                "shortdescription",
                "title",
        };
        this.parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));
        String[] includeAttrs = new String[]{"ca_blackout_target", "ca_blackout_areas"};
        this.parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttrs));
        this.addChannelMapFilter();
        // Recomputed because the parent's key was built before the parameters added in this
        // constructor.
        this.cacheKey = this.getDefaultQueryString();
    }

    @Override
    public Type getType() {
        // The anonymous TypeReference subclass keeps the full generic type at runtime, so the
        // parser gets QuadezoSchedule as the element type, which the parent's raw GVPPaginatedList
        // type does not carry.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSchedule>>>() { }.getType();
    }

}
