package com.melvero.mca.gvpclient.request;

/**
 * Interface that groups request that support pagination.
 * Implementors should just define the request fields needed to support pagination and the appropriate methods for setting paging parameters
 */

public interface GVPPaginatedRequest extends Cloneable{
    public void setOffset(int offset);
    public void setLimit(int limit);
    public int getLimit();

    /**
     * Object.clone is protected, so it is redeclared public here to let callers holding only this
     * interface copy a request.
     */
    public Object clone() throws CloneNotSupportedException;
}
