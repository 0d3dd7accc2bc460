/*
 * Paged requests that carry a pid list. The pid list and its parameter name go to
 * QuadezoPidsRequest, while offset and limit are held both as int fields and as "offset" and
 * "limit" query parameters. The setters keep each field and its map entry in step, so a pager can
 * change pages on the same request, and clone copies the two fields.
 */
package com.melvero.mca.gvpclient.request.quadezo;

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest;

import app.aura.profile.GvpConfiguration;

import java.util.List;
import java.util.Map;

/**
 * Same paging scheme as QuadezoPaginatedRequest, for requests that carry a pid list.
 */
public abstract class QuadezoPidsPaginatedRequest<T> extends QuadezoPidsRequest<GVPPaginatedList<T>> implements GVPPaginatedRequest {
    public int limit;
    public int offset;

    public QuadezoPidsPaginatedRequest() {
        super();
    }

    /**
     * Sets no paging: offset and limit stay 0 and the map gets no offset or limit key until a
     * setter runs.
     */
    public QuadezoPidsPaginatedRequest(final GvpConfiguration gvpConfiguration, final List<String> pids, final String pidsParam) {
        super(gvpConfiguration, pids, pidsParam);
    }

    public QuadezoPidsPaginatedRequest(final GvpConfiguration gvpConfiguration, final List<String> pids, final String pidsParam, final int offset, final int limit) {
        // Chains to the three-argument constructor first, so the pid setup is done before the
        // paging keys are added.
        this(gvpConfiguration, pids, pidsParam);
        this.offset = offset;
        this.limit = limit;
        putOffsetAndLimit(parameters, offset, limit);
    }

    /**
     * Same keys as QuadezoPaginatedRequest.putOffsetAndLimit, so both request kinds page with the
     * same parameter names.
     */
    public static void putOffsetAndLimit(final Map<String, String> parameters, final int offset, final int limit) {
        parameters.put("offset", String.valueOf(offset));
        parameters.put("limit", String.valueOf(limit));
    }

    @Override
    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void setLimit(final int limit) {
        // Updating both the field and the map keeps getLimit and the sent query string equal.
        this.limit = limit;
        parameters.put("limit", String.valueOf(limit));
    }

    @Override
    public void setOffset(final int offset) {
        this.offset = offset;
        parameters.put("offset", String.valueOf(offset));
    }

    @SuppressWarnings("unchecked")
    @Override
    public QuadezoPidsPaginatedRequest<T> clone() {
        final QuadezoPidsPaginatedRequest<T> cloned = (QuadezoPidsPaginatedRequest<T>) super.clone();
        cloned.limit = limit;
        cloned.offset = offset;
        return cloned;
    }
}
