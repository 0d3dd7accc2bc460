/*
 * Same paging as the list variant but for GVPPaginatedSection content, and the full constructor
 * writes offset and limit into parameters straight away through putPaginationParams. The setters
 * and clone then keep the fields and parameters in step.
 */
package com.melvero.mca.gvpclient.request.contentwise;

import com.melvero.mca.gvpclient.model.list.GVPPaginatedSection;
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest;

import app.aura.profile.GvpConfiguration;

import java.util.Map;

public abstract class CWPaginatedSectionRequest<T>
        extends CWRequest<GVPPaginatedSection<T>>
        implements GVPPaginatedRequest {

    public int offset;
    public int limit;

    public CWPaginatedSectionRequest() {
    }

    public CWPaginatedSectionRequest(GvpConfiguration gvpConfiguration, int offset, int limit) {
        super(gvpConfiguration);
        this.offset = offset;
        this.limit = limit;
        putPaginationParams(this.parameters, offset, limit);
    }

    /**
     * Negative values are skipped: offset -1 with limit 20 puts only "limit"="20", so no offset
     * entry is added.
     */
    public static void putPaginationParams(Map<String, String> params, int offset, int limit) {
        if (offset >= 0) {
            params.put("offset", String.valueOf(offset));
        }
        if (limit >= 0) {
            params.put("limit", String.valueOf(limit));
        }
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
        // Same negative-value rule as putPaginationParams: a negative limit leaves any earlier
        // "limit" entry in place.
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
    public CWPaginatedSectionRequest<T> clone() {
        // The copy comes from super.clone; limit and offset are then reassigned on it explicitly.
        CWPaginatedSectionRequest<T> request = (CWPaginatedSectionRequest<T>) super.clone();

        request.limit = this.limit;
        request.offset = this.offset;

        return request;
    }
}
