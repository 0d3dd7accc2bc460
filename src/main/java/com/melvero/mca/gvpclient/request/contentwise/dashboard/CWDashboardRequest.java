/*
 * Requests a paginated list of commercialization items and hands the parsed page to
 * QuadezoCommercializationItemKt.compact.
 */
package com.melvero.mca.gvpclient.request.contentwise.dashboard;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItemKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedRequest;

import java.lang.reflect.Type;

public class CWDashboardRequest extends CWPaginatedRequest<QuadezoCommercializationItem> {

    /**
     * Passes the page to compact with no null check of its own, so how a null page is handled
     * depends on compact.
     */
    @Override
    public void onResponse(GVPPaginatedList<QuadezoCommercializationItem> response) {
        QuadezoCommercializationItemKt.compact(response);
    }

    @Override
    public Type getType() {
        // The anonymous TypeReference subclass keeps the nested generic arguments at runtime,
        // which a plain class literal would erase.
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoCommercializationItem>>>()
        {
        }.getType();
    }
}
