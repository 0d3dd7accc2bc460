/*
 * Defines a contents request decoded as a list of commercialization items. It declares no
 * constructor, so only the parent's no-argument constructor runs, and no method or parameters are
 * set here.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItemKt;
import com.melvero.mca.gvpclient.request.GVPResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve commercialization items of contents by PIDs.
 *
 * @see QuadezoCommercializationItem
 */
public class QuadezoContentsChildrenPidsRequest extends QuadezoContentsRequest<List<QuadezoCommercializationItem>> {

    @Override
    public void onResponse(List<QuadezoCommercializationItem> response) {
        // The whole decoded list goes to the companion compact routine in a single call.
        QuadezoCommercializationItemKt.compact(response);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<QuadezoCommercializationItem>>>() {
        }.getType();
    }
}
