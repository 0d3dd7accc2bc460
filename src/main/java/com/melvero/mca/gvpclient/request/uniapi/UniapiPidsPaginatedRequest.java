/*
 * Adds limit and offset paging to a Uniapi request keyed by a list of pids, whose result is a
 * GVPPaginatedList. The setters keep each field and its entry in parameters in step, and clone
 * copies both fields to the copy.
 */
package com.melvero.mca.gvpclient.request.uniapi;

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest;

public abstract class UniapiPidsPaginatedRequest<T>
    extends UniapiPidsRequest<GVPPaginatedList<T>>
implements GVPPaginatedRequest
{
    /**
     * The limit parameter of the paginated list.
     */
    public int limit;
    /**
     * The offset parameter of the paginated list.
     */
    public int offset;

    @Override
    public int getLimit()
    {
        return limit;
    }

    public int getOffset()
    {
        return offset;
    }

    @Override
    public void setLimit(int limit)
    {
        // The value is stored in parameters as a decimal string, so setLimit(20) puts "20" under
        // "limit" for the query.
        this.limit = limit;

        parameters.put("limit", String.valueOf(limit));
    }

    @Override
    public void setOffset(int offset)
    {
        this.offset = offset;

        parameters.put("offset", String.valueOf(offset));
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public UniapiPidsPaginatedRequest<T> clone() {
        UniapiPidsPaginatedRequest<T> clone = (UniapiPidsPaginatedRequest<T>) super.clone();

        clone.limit = limit;
        clone.offset = offset;

        return clone;
    }
}
