/*
 * Creates a paginated Contentwise request for the VOD children of one content item, always
 * addressed to the RECOMM resource. The constructor builds a
 * QuadezoContentVoDChildrenSubscriptionRequest and takes its method. It sets fixed px_ entries,
 * and then merges the Quadezo query map over them before computing the cache key. Pages are
 * compacted through QuadezoVodCatalogItemKt in onResponse.
 */
package com.melvero.mca.gvpclient.request.contentwise.content.children;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.quadezo.content.children.QuadezoContentVoDChildrenSubscriptionRequest;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;
import java.util.Map;

public class CWContentVoDChildrenSubscriptionRequest extends CWPaginatedRequest<QuadezoVodCatalogItem> {

    public CWContentVoDChildrenSubscriptionRequest() {
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoVodCatalogItem> list) {
        QuadezoVodCatalogItemKt.compact(list);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoVodCatalogItem>>>() {
        }.getType();
    }

    public CWContentVoDChildrenSubscriptionRequest(GvpConfiguration config, long idContent, String uxRef, long userToken, int offset, int limit) {
        super(config);

        // Built only to read its method and query parameters.
        GVPRequest<GVPPaginatedList<QuadezoVodCatalogItem>> request = new QuadezoContentVoDChildrenSubscriptionRequest(config, idContent, offset, limit);

        this.method = request.getMethod();
        this.resourceName = CWResourceType.RECOMM.value();
        // Only a positive userToken adds the User_Id header.
        if (userToken > 0) {
            this.addHeader("User_Id", "" + userToken);
        }

        parameters.put("px_uxr", config.buildUxrefKey(uxRef));
        // Uses the content id, not a channel id, with a "SUB" prefix; for example 987 gives
        // "SUB987".
        parameters.put("px_sub", "SUB" + idContent);
        parameters.put("px_device_type", config.getDeviceTypeString());
        // Always sent, as the lowercased PERSONAL value, whatever the caller wants. No sort
        // argument is accepted.
        parameters.put("px_order", QuadezoSortType.PERSONAL.value().toLowerCase());

        Map<String, String> qsp = request.getQueryStringParams();
        // Copied after the px_ entries, so here an Quadezo parameter with the same key replaces
        // them. The channel requests use the opposite order.
        parameters.putAll(qsp);

        // Computed after the merge, so the key reflects whichever value won each key clash.
        cacheKey = getDefaultQueryString();
    }
}
