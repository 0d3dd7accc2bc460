/*
 * Shared base for PID requests against the contents method. The main constructor sets the method
 * and an initial cache key, and subclasses that add parameters then recompute the key.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.melvero.mca.gvpclient.request.quadezo.QuadezoPidsRequest;

import app.aura.profile.GvpConfiguration;

import java.util.List;

/**
 * Base class for requests to the contents endpoint by PIDs.
 */
public abstract class QuadezoContentsRequest<T> extends QuadezoPidsRequest<T> {

    public QuadezoContentsRequest(GvpConfiguration config, List<String> pids){
        // Passes the PID list and the literal "pids" to the PID-based parent before the method is
        // set.
        super(config,pids, "pids");

        method = "contents";
        cacheKey = getDefaultQueryString();
    }

    /**
     * Sets neither the method nor the cache key.
     */
    public QuadezoContentsRequest(){
    }
}
