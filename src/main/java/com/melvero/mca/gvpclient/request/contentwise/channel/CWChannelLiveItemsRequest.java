/*
 * Creates a paginated Contentwise request for a channel's live schedule, which is read back as
 * pages of QuadezoSchedule. The full constructor builds a QuadezoChannelLiveItemsRequest directly
 * and copies its method and query map. It then sets the px_ entries, adds px_filter only for a
 * real filter, and takes the cache key last. The shorter constructor fixes the filter to
 * PX_FILTER_NONE and subCategory to null. Pages are used as deserialized.
 */
package com.melvero.mca.gvpclient.request.contentwise.channel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelLiveItemsRequest;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Live schedule counterpart of the all-items request, with an optional px_filter. It does not
 * override onResponse.
 */
public class CWChannelLiveItemsRequest extends CWPaginatedRequest<QuadezoSchedule> {

    /**
     * Typed null, passed by the shorter constructor as subCategory.
     */
    public static final String NULL_STRING = null;

    public CWChannelLiveItemsRequest() {
    }

    @Override
    public Type getType() {
        // Declares the nested generic response type, with QuadezoSchedule as the item type.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSchedule>>>() {}.getType();
    }

    public CWChannelLiveItemsRequest(GvpConfiguration config,
                                   CWResourceType resourceType,
                                   long aChannelId,
                                   String uxRefValue,
                                   long idTicket,
                                   String sortOrder,
                                   CWFilterType filterType,
                                   String category,
                                   String subCategory,
                                   int offset, int limit) {
        super(config);

        // Made through the constructor here, where the all-items request calls a static factory.
        GVPRequest<GVPPaginatedList<QuadezoSchedule>> channelLiveItemsRequest =
                new QuadezoChannelLiveItemsRequest(config, aChannelId, sortOrder, category, subCategory, offset, limit);

        this.method = channelLiveItemsRequest.getMethod();
        this.resourceName = resourceType.value();
        if(idTicket > 0) {
            this.addHeader("User_Id", "" + idTicket);
        }

        // Parameters of the underlying Quadezo request
        Map<String, String> qsp = channelLiveItemsRequest.getQueryStringParams();
        // Copied before the px_ puts, so the px_ values win if a key collides.
        parameters.putAll(qsp);

        parameters.put("px_uxr", config.buildUxrefKey(uxRefValue));
        parameters.put("px_channel", "CHA" + aChannelId);
        parameters.put("px_device_type", config.getDeviceTypeString());
        if (sortOrder != null && sortOrder.toLowerCase().equals(QuadezoSortType.PERSONAL.value().toLowerCase())) {
            parameters.put("px_order", sortOrder);
        }
        // Null and PX_FILTER_NONE both leave px_filter out. Any other filter's value is turned
        // into a string by concatenation.
        if(filterType != null && filterType != CWFilterType.PX_FILTER_NONE)
            parameters.put("px_filter", "" + filterType.value());

        cacheKey = getDefaultQueryString();
    }

    public CWChannelLiveItemsRequest(GvpConfiguration config,
                                     CWResourceType resourceType,
                                     long aChannelId,
                                     String uxRefValue,
                                     long idTicket,
                                     String sortOrder,
                                     String category,
                                     int offset, int numberOfItems) {
        // Delegates with no filter and a null subCategory; numberOfItems becomes limit.
        this( config,
                resourceType,
                aChannelId,
                uxRefValue,
                idTicket,
                sortOrder,
                CWFilterType.PX_FILTER_NONE,
                category,
                CWChannelLiveItemsRequest.NULL_STRING,
                offset, numberOfItems);
    }



}
