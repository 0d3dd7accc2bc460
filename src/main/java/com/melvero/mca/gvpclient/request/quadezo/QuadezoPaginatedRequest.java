/*
 * Base for paged Quadezo requests. It keeps offset and limit both as int fields and as "offset"
 * and "limit" entries in the inherited parameters map, and each setter updates both so the query
 * string carries the current page. A pager can move through pages by calling setOffset on the same
 * request or on a clone.
 */
package com.melvero.mca.gvpclient.request.quadezo;

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest;

import app.aura.profile.GvpConfiguration;

import java.util.Map;

public abstract class QuadezoPaginatedRequest<T> extends QuadezoRequest<GVPPaginatedList<T>> implements GVPPaginatedRequest {
    public int limit;
    public int offset;

    /**
     * Leaves offset and limit at 0 and puts no paging parameters into the map.
     */
    public QuadezoPaginatedRequest() {
        super();
    }

    public QuadezoPaginatedRequest(final GvpConfiguration gvpConfiguration, final int offset, final int limit) {
        super(gvpConfiguration);
        this.offset = offset;
        this.limit = limit;
        putOffsetAndLimit(parameters, offset, limit);
    }

    /**
     * Values are written as decimal text, so offset 240 becomes "240"; an existing key is
     * replaced.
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
    public QuadezoPaginatedRequest<T> clone() {
        // Copies the paging fields onto the object returned by super.clone().
        final QuadezoPaginatedRequest<T> cloned = (QuadezoPaginatedRequest<T>) super.clone();
        cloned.limit = limit;
        cloned.offset = offset;
        return cloned;
    }
}
