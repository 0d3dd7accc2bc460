/*
 * Paging for pid-based CW requests returning a GVPPaginatedList; offset and limit are kept both as
 * fields and as query parameters. Unlike the other paginated CW requests, the constructor writes
 * neither value into parameters.
 */
package com.melvero.mca.gvpclient.request.contentwise;

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest;

import app.aura.profile.GvpConfiguration;

import java.util.List;

public abstract class CWPidsPaginatedRequest<T>
        extends CWPidsRequest<GVPPaginatedList<T>>
        implements GVPPaginatedRequest {

    public int offset;
    public int limit;

    public CWPidsPaginatedRequest() {
    }

    public CWPidsPaginatedRequest(GvpConfiguration gvpConfiguration, List<String> pids, String resourceName) {
        super(gvpConfiguration, pids, resourceName);
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
        // Written with no range check: setLimit(-1) puts "limit"="-1" into the query.
        this.parameters.put("limit", String.valueOf(limit));
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
        this.parameters.put("offset", String.valueOf(offset));
    }

    @Override
    public CWPidsPaginatedRequest<T> clone() {
        // Cloning keeps offset and limit, so pid-chunk requests built from this template page the
        // same way.
        CWPidsPaginatedRequest<T> request = (CWPidsPaginatedRequest<T>) super.clone();

        request.limit = this.limit;
        request.offset = this.offset;

        return request;
    }
}
