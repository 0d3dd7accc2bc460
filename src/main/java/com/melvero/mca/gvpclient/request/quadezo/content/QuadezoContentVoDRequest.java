/*
 * Types a single-content reply as a QuadezoVodCatalogItem and overrides compactItem from
 * QuadezoContentRequest, delegating it to QuadezoVodCatalogItemKt.compact.
 */
package com.melvero.mca.gvpclient.request.quadezo.content;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.request.GVPResponse;

import java.lang.reflect.Type;

public class QuadezoContentVoDRequest extends QuadezoContentRequest<QuadezoVodCatalogItem> {

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<QuadezoVodCatalogItem>>() {}.getType();
    }

    @Override
    public void compactItem(QuadezoVodCatalogItem item) {
        QuadezoVodCatalogItemKt.compact(item);
    }

}
