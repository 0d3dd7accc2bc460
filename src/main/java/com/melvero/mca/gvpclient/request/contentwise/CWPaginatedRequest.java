/*
 * Adds offset and limit paging to a CW request whose content is a GVPPaginatedList, mirroring each
 * value into the query parameters map. Values reach parameters only through the setters, not the
 * constructors; clone carries both fields over to the copy.
 */
package com.melvero.mca.gvpclient.request.contentwise;

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest;

import app.aura.profile.GvpConfiguration;

public abstract class CWPaginatedRequest<T>
        extends CWRequest<GVPPaginatedList<T>>
        implements GVPPaginatedRequest {

    public int offset;
    public int limit;

    public CWPaginatedRequest() {
    }

    public CWPaginatedRequest(GvpConfiguration gvpConfiguration) {
        super(gvpConfiguration);
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
        // A negative limit updates the field but leaves parameters untouched, so any earlier
        // "limit" entry stays in the query.
        if (limit >= 0) {
            this.parameters.put("limit", String.valueOf(limit));
        }
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
        if (offset >= 0) {
            this.parameters.put("offset", String.valueOf(offset));
        }
    }

    @Override
    public CWPaginatedRequest<T> clone() {
        CWPaginatedRequest<T> request = (CWPaginatedRequest<T>) super.clone();

        request.limit = this.limit;
        request.offset = this.offset;

        return request;
    }
}
