/*
 * Requests the children of the SUB-prefixed content with content types MOV and SER, typed as
 * QuadezoVodCatalogItem. It adds a PIN filter, fields, relations and content types to the parent's
 * device filter. The cache key is rebuilt last, and onResponse passes each page to
 * QuadezoVodCatalogItemKt.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.content.children;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class QuadezoContentVoDChildrenSubscriptionRequest extends QuadezoContentChildrenRequest<QuadezoVodCatalogItem> {

    public QuadezoContentVoDChildrenSubscriptionRequest() {}

    public QuadezoContentVoDChildrenSubscriptionRequest(GvpConfiguration gvpConfiguration, long contentId, int pageIndex, int pageSize) {
        // For contentId 3 the path is content/SUB3/children.
        super(gvpConfiguration, "SUB" + contentId, pageIndex, pageSize);
        // Same CA_RequiresPin=False filter the channel requests put, added here directly because
        // this class does not descend from QuadezoChannelCatalogItemsRequest.
        this.parameters.put("CA_RequiresPin", "False");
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
                "images.VideoFrame",
        };
        this.parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));
        String[] includeRelations = new String[]{"ProductDependencies", "Genre", "provider"};
        this.parameters.put("includeRelations", ListStringUtils.joinSortedIgnoreCase(includeRelations));
        // Given as literal codes, not through QuadezoContentType, and sorted ignoring case like the
        // other lists.
        String[] contentTypes = new String[]{"MOV", "SER"};
        this.parameters.put("contentTypes", ListStringUtils.joinSortedIgnoreCase(contentTypes));
        // Rebuilt so the key covers every parameter put in this constructor, not only
        // ca_devicetypes from the parent.
        this.cacheKey = this.getDefaultQueryString();
    }

    @Override
    public Type getType() {
        // The full generic type gives the parser QuadezoVodCatalogItem as the element type.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoVodCatalogItem>>>() { }.getType();
    }

    @Override
    public void onResponse(GVPPaginatedList<QuadezoVodCatalogItem> items) {
        QuadezoVodCatalogItemKt.compact(items);
    }

}
