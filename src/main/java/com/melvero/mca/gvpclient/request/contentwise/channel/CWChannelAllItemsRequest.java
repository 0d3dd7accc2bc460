/*
 * Creates a paginated Contentwise request for a channel's generic catalog items. It first builds
 * the equivalent Quadezo request, keeps only its HTTP method and query map, and then fills the
 * Contentwise resource name, an optional User_Id header and its own px_ entries. The cache key is
 * derived only after the parameter map is complete. When a page arrives, onResponse passes it to
 * QuadezoGenericCatalogItemKt.compact. getType gives the deserializer the full nested generic
 * response type.
 */
package com.melvero.mca.gvpclient.request.contentwise.channel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItemKt;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelAllItemsRequest;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Contentwise request for all items of a channel. It takes the HTTP method and query parameters
 * from the matching Quadezo request, then adds the px_ parameters.
 */
public class CWChannelAllItemsRequest extends CWPaginatedRequest<QuadezoGenericCatalogItem> {

    /**
     * Typed null, passed by createWithoutSubKey as the subCategory argument.
     */
    public static final String NULL_STRING = null;

    /**
     * Fills none of the fields that the full constructor sets; whatever they hold comes from the
     * superclass's no-argument constructor.
     */
    public CWChannelAllItemsRequest() {
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoGenericCatalogItem> list) {
        // Passes the parsed page to QuadezoGenericCatalogItemKt.compact; no return value is taken
        // from it.
        QuadezoGenericCatalogItemKt.compact(list);
    }

    @Override
    public Type getType() {
        // The anonymous TypeReference subclass keeps the nested type arguments, which erasure
        // would drop from a plain class literal.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoGenericCatalogItem>>>() {}.getType();
    }

    public CWChannelAllItemsRequest(GvpConfiguration config,
                                     CWResourceType resourceType,
                                     long aChannelId,
                                     String uxRefValue,
                                     long idTicket,
                                     String sortOrder,
                                     String category,
                                     String subCategory,
                                     int offset, int limit) {
        super(config);

        // Used only to read its method and query parameters; the Quadezo request object is not
        // kept.
        GVPRequest<GVPPaginatedList<QuadezoGenericCatalogItem>> channelAllItemsRequest =
                QuadezoChannelAllItemsRequest.createAll(config, aChannelId, sortOrder, category, subCategory, offset, limit);

        this.method = channelAllItemsRequest.getMethod();
        this.resourceName = resourceType.value();
        // Zero or negative ids add no header; for example idTicket 42 sends User_Id "42".
        if(idTicket > 0) {
            this.addHeader("User_Id", "" + idTicket);
        }

        // Parameters of the underlying Quadezo request
        Map<String, String> qsp = channelAllItemsRequest.getQueryStringParams();
        // Copied first, so the px_ entries below overwrite any Quadezo parameter with the same name.
        parameters.putAll(qsp);

        parameters.put("px_uxr", config.buildUxrefKey(uxRefValue));
        // The channel id gets a "CHA" prefix, so 1234 becomes "CHA1234".
        parameters.put("px_channel", "CHA" + aChannelId);
        parameters.put("px_device_type", config.getDeviceTypeString());
        // The match ignores case, but the caller's own spelling is sent. Any other sort value, or
        // null, adds no px_order, and only what the Quadezo parameters carried is left.
        if (sortOrder != null && sortOrder.toLowerCase().equals(QuadezoSortType.PERSONAL.value().toLowerCase())) {
            parameters.put("px_order", sortOrder);
        }
        // Computed last, so the key covers both the copied Quadezo parameters and the px_ entries.
        // Parameters added after this line would not change cacheKey.
        cacheKey = getDefaultQueryString();
    }

    /**
     * Passes its arguments straight to the full constructor; numberOfItems becomes limit.
     */
    public static CWChannelAllItemsRequest create(GvpConfiguration config,
                                                  CWResourceType resourceType,
                                                  long aChannelId,
                                                  String uxRefValue,
                                                  long idTicket,
                                                  String sortOrder,
                                                  String category,
                                                  String subCategory,
                                                  int offset, int numberOfItems) {

        return new CWChannelAllItemsRequest(config,
                resourceType,
                aChannelId,
                uxRefValue,
                idTicket,
                sortOrder,
                category,
                subCategory,
                offset, numberOfItems);
    }

    /**
     * Same as create, with subCategory fixed to null.
     */
    public static CWChannelAllItemsRequest createWithoutSubKey(GvpConfiguration config,
                                                               CWResourceType resourceType,
                                                               long aChannelId,
                                                               String uxRefValue,
                                                               long idTicket,
                                                               String sortOrder,
                                                               String category,
                                                               int offset, int numberOfItems) {

        return CWChannelAllItemsRequest.create(config,
                resourceType,
                aChannelId,
                uxRefValue,
                idTicket,
                sortOrder,
                category,
                CWChannelAllItemsRequest.NULL_STRING,
                offset, numberOfItems);
    }

}
