package com.melvero.mca.gvpclient.request.uniapi;

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest;

import app.aura.profile.GvpSession;

/**
 * <p>A {@link GVPRequest} that contains a request to a paginated element list.</p>
 *
 */
public abstract class UniapiPaginatedRequest<T>
    extends UniapiRequest<GVPPaginatedList<T>>
    implements GVPPaginatedRequest
{
    /**
     * The limit parameter of the paginated list. Also stored in the {@link #parameters}.
     */
    public int limit;
    /**
     * The offset parameter of the paginated list. Also stored in the {@link #parameters}.
     */
    public int offset;

    /**
     * Leaves offset and limit at 0, with no paging entries in parameters.
     */
    public UniapiPaginatedRequest()
    {
        super();
    }

    /**
     * Constructor that wraps a list of element type.
     * @param session the client session containing host, credentials and access token.
     * @param offset the first element in the page. It is not added to the parameters
     *               when negative.
     * @param limit the quantity of elements (including the first one) to be returned
     *              as the page. It is not added to the parameters when negative.
     */
    public UniapiPaginatedRequest(GvpSession session, int offset, int limit)
    {
        super(session);

        this.offset = offset;
        this.limit = limit;

        // A negative value is kept in the field but left out of the query. For example, offset -1
        // adds nothing, while offset 0 adds "0".
        if (this.offset >= 0)
            parameters.put("offset", String.valueOf(offset));

        if (this.limit >= 0)
            parameters.put("limit", String.valueOf(limit));
    }

    @Override
    public int getLimit()
    {
        return limit;
    }

    public int getOffset()
    {
        return offset;
    }

    /**
     * Always writes the parameter, even when negative, unlike the constructor.
     */
    @Override
    public void setLimit(int limit)
    {
        this.limit = limit;

        parameters.put("limit", String.valueOf(limit));
    }

    @Override
    public void setOffset(int offset)
    {
        this.offset = offset;

        parameters.put("offset", String.valueOf(offset));
    }

    /**
     * Copies the paging fields so the clone reports the same page.
     */
    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public UniapiPaginatedRequest<T> clone() {
        UniapiPaginatedRequest<T> clone = (UniapiPaginatedRequest<T>) super.clone();

        clone.limit = limit;
        clone.offset = offset;

        return clone;
    }
}
