package com.melvero.mca.gvpclient.request;

import java.util.List;

/**
 * A GvpRequest that allows execution of multiple
 * requests with a limited set of pids.
 */
public interface PidsRequest {
    /**
     * The executor calls this on each cloned chunk request with at most one page of pids.
     */
    void setPids(List<String> pids);

}
