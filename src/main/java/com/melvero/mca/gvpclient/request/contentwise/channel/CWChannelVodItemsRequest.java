/*
 * Creates a paginated Contentwise request for a channel's VOD catalog items. The constructor picks
 * a Quadezo builder from useSubscriptionFlag and copies that request's method and query map. It
 * then adds the px_ entries and an optional px_filter, and computes the cache key last. The static
 * factories differ only in the flag, the filter and subCategory. create, createUnfiltered and
 * createFiltered reach the flag-true path. createUnfiltered2, createWithoutSubKey and
 * createUnfilteredSorted reach the flag-false path. onResponse compacts each page through
 * QuadezoVodCatalogItemKt.
 */
package com.melvero.mca.gvpclient.request.contentwise.channel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelVodItemsRequest;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * VOD items of a channel. useSubscriptionFlag picks between two Quadezo builders. The factories
 * below differ only in that flag, the filter and the subCategory.
 */
public class CWChannelVodItemsRequest extends CWPaginatedRequest<QuadezoVodCatalogItem> {

    /**
     * Typed null, used as the subCategory argument by create and createWithoutSubKey.
     */
    public static final String NULL_STRING = null;

    public CWChannelVodItemsRequest() {
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoVodCatalogItem> list) {
        // Passes the parsed page to QuadezoVodCatalogItemKt.compact; no return value is taken from
        // it.
        QuadezoVodCatalogItemKt.compact(list);
    }

    @Override
    public Type getType() {
        // Declares the nested generic response type, with QuadezoVodCatalogItem as the item type.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoVodCatalogItem>>>() {}.getType();
    }

    /**
     * The argument order differs from the other channel requests: offset and limit come before the
     * flag, and category and subCategory come last. Positional callers must follow this order.
     */
    public CWChannelVodItemsRequest(GvpConfiguration config,
                                     CWResourceType resourceType,
                                     long aChannelId,
                                     String uxRefValue,
                                     long idTicket,
                                     String sortOrder,
                                     CWFilterType filterType,
                                     int offset, int limit,
                                     boolean useSubscriptionFlag,
                                     String category,
                                     String subCategory) {
        super(config);

        GVPRequest<GVPPaginatedList<QuadezoVodCatalogItem>> channelVodItemsRequest;

        // False calls QuadezoChannelVodItemsRequest.create with its own boolean set to false. True
        // calls createVod instead, which takes no such boolean.
        if (!useSubscriptionFlag)
            channelVodItemsRequest = QuadezoChannelVodItemsRequest.create(config, aChannelId, sortOrder, category, subCategory, false, offset, limit);
        else
            channelVodItemsRequest = QuadezoChannelVodItemsRequest.createVod(config, aChannelId, sortOrder, category, subCategory, offset, limit);

        this.method = channelVodItemsRequest.getMethod();
        // The resource name comes from resourceType, not from the Quadezo request.
        this.resourceName = resourceType.value();
        // Zero or negative ids add no header.
        if(idTicket > 0) {
            this.addHeader("User_Id", "" + idTicket);
        }

        // Parameters of the underlying Quadezo request
        Map<String, String> qsp = channelVodItemsRequest.getQueryStringParams();
        // Copied first, so the px_ entries set below replace any Quadezo parameter with the same
        // key.
        parameters.putAll(qsp);

        parameters.put("px_uxr", config.buildUxrefKey(uxRefValue));
        // For example, channel 55 becomes "CHA55".
        parameters.put("px_channel", "CHA" + aChannelId);
        parameters.put("px_device_type", config.getDeviceTypeString());
        // The match ignores case, and the caller's spelling is sent. Other sort values add no
        // px_order.
        if (sortOrder != null && sortOrder.toLowerCase().equals(QuadezoSortType.PERSONAL.value().toLowerCase())) {
            parameters.put("px_order", sortOrder);
        }

        // Null and PX_FILTER_NONE both mean no px_filter. This check runs on both paths of
        // useSubscriptionFlag.
        if(filterType != null && filterType != CWFilterType.PX_FILTER_NONE)
            parameters.put("px_filter", "" + filterType.value());

        // Taken after every put, so it reflects the finished parameter map.
        cacheKey = getDefaultQueryString();
    }

    /**
     * Despite the plain name, this ends on the flag-true path. The chain is create, then
     * createUnfiltered with a null subCategory, then createFiltered with PX_FILTER_NONE, and
     * finally the constructor with useSubscriptionFlag true.
     */
    public static CWChannelVodItemsRequest create(GvpConfiguration config,
                                                  CWResourceType resourceType,
                                                  long aChannelId,
                                                  String uxRefValue,
                                                  long idTicket,
                                                  String sortOrder,
                                                  String category,
                                                  int offset, int limit) {

        return createUnfiltered(config, resourceType, aChannelId, uxRefValue, idTicket,
                sortOrder, category, NULL_STRING, offset, limit);
    }

    /**
     * Unlike createUnfiltered, this goes through createUnfilteredSorted, so useSubscriptionFlag is
     * false. The filter is PX_FILTER_NONE, so no px_filter is sent.
     */
    public static CWChannelVodItemsRequest createUnfiltered2(GvpConfiguration config,
                                                             CWResourceType resourceType,
                                                             long aChannelId,
                                                             String uxRefValue,
                                                             long idTicket,
                                                             String sortOrder,
                                                             String category,
                                                             String subCategory,
                                                             int offset,
                                                             int limit){
        return CWChannelVodItemsRequest.createUnfilteredSorted(config,
                resourceType,
                aChannelId,
                uxRefValue,
                idTicket,
                sortOrder,
                CWFilterType.PX_FILTER_NONE,
                category,
                subCategory,
                offset,
                limit);
    }

    /**
     * Goes through createFiltered with PX_FILTER_NONE, which gives useSubscriptionFlag true and no
     * px_filter.
     */
    public static CWChannelVodItemsRequest createUnfiltered(GvpConfiguration config,
                                                            CWResourceType resourceType,
                                                            long aChannelId,
                                                            String uxRefValue,
                                                            long idTicket,
                                                            String sortOrder,
                                                            String category,
                                                            String subCategory,
                                                                 int offset,
                                                                 int limit){
        return CWChannelVodItemsRequest.createFiltered(config,
                resourceType,
                aChannelId,
                uxRefValue,
                idTicket,
                sortOrder,
                CWFilterType.PX_FILTER_NONE,
                category,
                subCategory,
                offset,
                limit);
    }

    /**
     * Chain: createUnfiltered2 with a null subCategory, then createUnfilteredSorted, so
     * useSubscriptionFlag is false and there is no filter. The result matches the all-items
     * request's createWithoutSubKey shape, except for the builder and the type.
     */
    public static CWChannelVodItemsRequest createWithoutSubKey(GvpConfiguration config,
                                                               CWResourceType resourceType,
                                                               long aChannelId,
                                                               String uxRefValue,
                                                               long idTicket,
                                                               String sortOrder,
                                                               String category,
                                                               int offset, int numberOfItems) {

        return CWChannelVodItemsRequest.createUnfiltered2(config,
                resourceType,
                aChannelId,
                uxRefValue,
                idTicket,
                sortOrder,
                category,
                CWChannelVodItemsRequest.NULL_STRING,
                offset, numberOfItems);
    }

    /**
     * Always passes useSubscriptionFlag true, so the Quadezo request comes from createVod.
     * filterType is used as given.
     */
    public static CWChannelVodItemsRequest createFiltered(GvpConfiguration config,
                                                          CWResourceType resourceType,
                                                          long aChannelId,
                                                          String uxRefValue,
                                                          long idTicket,
                                                          String sortOrder,
                                                          CWFilterType filterType,
                                                          String category,
                                                          String subCategory,
                                                          int offset, int limit){
        // This is the final step for create and createUnfiltered, both of which pass
        // PX_FILTER_NONE.
        return new CWChannelVodItemsRequest(config,
                resourceType,
                aChannelId,
                uxRefValue,
                idTicket,
                sortOrder,
                filterType,
                offset, limit, true, category, subCategory);
    }

    /**
     * Always passes useSubscriptionFlag false, so the Quadezo request comes from create. filterType
     * is still sent unless it is null or PX_FILTER_NONE.
     */
    public static CWChannelVodItemsRequest createUnfilteredSorted(GvpConfiguration config,
                                                          CWResourceType resourceType,
                                                          long aChannelId,
                                                          String uxRefValue,
                                                          long idTicket,
                                                          String sortOrder,
                                                          CWFilterType filterType,
                                                          String category,
                                                          String subCategory,
                                                          int offset, int limit){
        // This is the final step for createUnfiltered2 and createWithoutSubKey, both of which pass
        // PX_FILTER_NONE.
        return new CWChannelVodItemsRequest(config,
                resourceType,
                aChannelId,
                uxRefValue,
                idTicket,
                sortOrder,
                filterType,
                offset, limit, false, category, subCategory);
    }

}
