package com.melvero.mca.gvpclient.request.contentwise.search;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.quadezo.search.QuadezoSearchVodRequest;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * CW - Vod Search
 * 
 * <pre>
 *
 * Retrieves VOD-Assets by a search query (terms).
 * 
 * Query Parameters
 *     px_uxr String to identify the User Experience Respository object.
 *     px_device_type Device type of the configuration.
 *     px_order Only set for the personal sort type.
 *     px_filter Only set when a filter other than PX_FILTER_NONE is given.
 *    
 * </pre>   
 *
 */
public class CWSearchVodRequest extends CWPaginatedRequest<QuadezoVodCatalogItem> {

    public CWSearchVodRequest() {
        super();
    }

    /**
     * Passed as the matchValue argument by the property-search constructor, so that form never
     * sends a match value.
     */
    public static final String NO_CONTENT_ID = null;
    @Override
    public Type getType() {
        // The anonymous subclass keeps the full nested generic type, which a plain class literal
        // would lose to erasure.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoVodCatalogItem>>>() { }.getType();
    }

    @Override
    public void onResponse(final GVPPaginatedList<QuadezoVodCatalogItem> list) {
        QuadezoVodCatalogItemKt.compact(list);
    }

    /**
     * Builds the catch-up form (isCatchup true). The constructor takes sortType before
     * uxrContentDeliveryIds, the reverse of this factory's order, and the arguments are reordered
     * to match.
     */
    public static CWSearchVodRequest createSearch(final GvpConfiguration gvpConfiguration, final String searchValue, final String[] uxrContentDeliveryIds,
            final String sortType, final boolean includeTvodEtransactional, final CWFilterType filterType,  final String uuid, final long userId, final String digitalWorkflowIds, final String country,
            final int offset, final int limit) {
        return new CWSearchVodRequest(gvpConfiguration, searchValue, sortType, uxrContentDeliveryIds, includeTvodEtransactional, filterType, uuid, userId, digitalWorkflowIds, country, offset, limit, true);
    }

    /**
     * Same arguments as createSearch, but with isCatchup false.
     */
    public static CWSearchVodRequest createSearchLegacy(final GvpConfiguration gvpConfiguration, final String searchValue, final String[] uxrContentDeliveryIds,
            final String sortType, final boolean includeTvodEtransactional, final CWFilterType filterType,  final String uuid, final long userId, final String digitalWorkflowIds, final String country,
            final int offset, final int limit) {
        return new CWSearchVodRequest(gvpConfiguration, searchValue, sortType, uxrContentDeliveryIds, includeTvodEtransactional, filterType, uuid, userId, digitalWorkflowIds, country, offset, limit, false);
    }

    /**
     * The QuadezoSearchVodRequest built here is only a local. It supplies the HTTP method and the
     * base query parameters. The request goes to the REC_SEARCH resource, with the px_ parameters
     * added on top.
     */
    public CWSearchVodRequest(final GvpConfiguration gvpConfiguration, final String searchValue, final String sortType, final String[] uxrContentDeliveryIds,
                               final boolean includeTvodEtransactional, final CWFilterType filterType,  final String uuid, final long userId, final String digitalWorkflowIds, final String country,
                               final int offset, final int limit, boolean isCatchup) {
        super(gvpConfiguration);

        final GVPRequest request;
        // The non-catch-up path uses searchVod, with an extra false (mileMex) argument before
        // offset; the catch-up path uses searchVodCatchup. The arguments are otherwise identical.
        if (!isCatchup) {
            request = QuadezoSearchVodRequest.searchVod(gvpConfiguration,
                                              searchValue,
                                              uxrContentDeliveryIds,
                                              sortType,
                                              includeTvodEtransactional,
                                              digitalWorkflowIds,
                                              country,
                                              false,
                                              offset,
                                              limit);
        } else {
            request = QuadezoSearchVodRequest.searchVodCatchup(gvpConfiguration,
                                              searchValue,
                                              uxrContentDeliveryIds,
                                              sortType,
                                              includeTvodEtransactional,
                                              digitalWorkflowIds,
                                              country,
                                              offset,
                                              limit);
        }

        method = request.getMethod();
        // Always REC_SEARCH here, whatever the sort or filter. The property constructors take the
        // resource from the caller instead.
        resourceName = CWResourceType.REC_SEARCH.value();

        // A zero or negative id sends no User_Id header.
        if (userId > 0) {
            addHeader("User_Id", ""+userId);
        }

        // Copied before the px_ entries below, so those entries win if the Quadezo request used the
        // same keys.
        Map<String, String> params = request.getQueryStringParams();
        parameters.putAll(params);

        parameters.put("px_uxr", gvpConfiguration.buildUxrefKey(uuid));
        parameters.put("px_device_type", gvpConfiguration.getDeviceTypeString());


        // Matched case-insensitively against the personal sort type, but sent with the caller's
        // casing. A null sort, or any other sort, sends no px_order.
        if (sortType != null && sortType.toLowerCase().equals(QuadezoSortType.PERSONAL.value().toLowerCase())) {
            parameters.put("px_order", sortType);
        }

        // A null filter behaves like PX_FILTER_NONE, and no px_filter is sent.
        if (filterType != null && filterType != CWFilterType.PX_FILTER_NONE) {
            parameters.put("px_filter", ""+filterType.value());
        }

        // Set after every parameter above, so all of them are in place when the key is built.
        cacheKey = getDefaultQueryString();
    }

    /**
     * CW - Vod Search By Property
     *
     * <pre>
     *
     * Retrieves VOD-Assets by a property value (additional to the search query -terms-).
     *
     * Query Parameters
     *     px_uxr String to identify the User Experience Respository object.
     *     px_content_id Text to identify the property value for the requested Assets, only set when not empty.
     *
     * </pre>
     */
    public CWSearchVodRequest(final GvpConfiguration gvpConfiguration,
                              final CWResourceType resourceType,
                              final QuadezoContentType[] quadezoContentTypes,
                              final String searchValue,
                              final String sortType,
                              final String[] uxrContentDeliveryIds,
                              final String[] physicalIds,
                              final String[] digitalWorkflowIds,
                              final boolean includeTvodEtransactional,

                              final CWFilterType filterType,
                              final String uuid,
                              final String contentId,
                              final long userId,
                              final String country,
                              final int offset,
                              final int limit) {
        // Delegates with NO_CONTENT_ID (null) as matchValue. contentId still reaches
        // px_content_id.
        this(
            // Service
            gvpConfiguration,

            // Resource Type
            resourceType,

            // Params
            quadezoContentTypes,
            searchValue,
            sortType,
            uxrContentDeliveryIds,
            physicalIds,
            digitalWorkflowIds,
            includeTvodEtransactional,
            filterType,
            uuid,
            contentId,
            userId,
            country,
            NO_CONTENT_ID,

            // Pagination
            offset,
            limit);
    }

    /**
     * CW - Vod Search By Property & Match
     *
     * <pre>
     *
     * Retrieves VOD-Assets by a property value (additional to the search query -terms-).
     * optional: Match another field/query.
     *
     * Query Parameters
     *     px_uxr String to identify the User Experience Respository object.
     *     px_content_id Text to identify the property value for the requested Assets, only set when not empty.
     *
     * </pre>
     */
    public CWSearchVodRequest(final GvpConfiguration gvpConfiguration,
                              final CWResourceType resourceType,
                              final QuadezoContentType[] quadezoContentTypes,
                              final String searchValue,
                              final String sortType,
                              final String[] uxrContentDeliveryIds,
                              final String[] physicalIds,
                              final String[] digitalWorkflowIds,
                              final boolean includeTvodEtransactional,

                              final CWFilterType filterType,
                              final String uuid,
                              final String contentId,
                              final long userId,
                              final String country,
                              final String matchValue,
                              final int offset,
                              final int limit) {
        super(gvpConfiguration);

        // filterType, uuid and userId are not given to the Quadezo request. They are applied below
        // as CW parameters and a header.
        final GVPRequest<GVPPaginatedList<QuadezoVodCatalogItem>> request = new QuadezoSearchVodRequest(gvpConfiguration,
                                                                                                    quadezoContentTypes,
                                                                                                    searchValue,
                                                                                                    sortType,
                                                                                                    uxrContentDeliveryIds,
                                                                                                    physicalIds,
                                                                                                    null,
                                                                                                    digitalWorkflowIds,
                                                                                                    includeTvodEtransactional,
                                                                                                    country,
                                                                                                    matchValue,
                                                                                                    offset,
                                                                                                    limit);

        method = request.getMethod();
        // Unlike the plain search, the resource comes from the caller.
        resourceName = resourceType.value();

        // A null or empty contentId sends no px_content_id. It is put before the copied Quadezo
        // parameters, so a same-named key among them would replace it.
        if (contentId != null && !contentId.equals("")) {
            parameters.put("px_content_id", contentId);
        }

        if (userId > 0) {
            addHeader("User_Id", ""+userId);
        }

        Map<String, String> params = request.getQueryStringParams();
        parameters.putAll(params);

        parameters.put("px_uxr", gvpConfiguration.buildUxrefKey(uuid));
        parameters.put("px_device_type", gvpConfiguration.getDeviceTypeString());

        if (sortType != null && sortType.toLowerCase().equals(QuadezoSortType.PERSONAL.value().toLowerCase())) {
            parameters.put("px_order", sortType);
        }

        if (filterType != null && filterType != CWFilterType.PX_FILTER_NONE) {
            parameters.put("px_filter", ""+filterType.value());
        }

        cacheKey = getDefaultQueryString();
    }
}
