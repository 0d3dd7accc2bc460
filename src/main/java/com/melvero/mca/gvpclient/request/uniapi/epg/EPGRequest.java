package com.melvero.mca.gvpclient.request.uniapi.epg;

import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.throwables.GVPServerResponseException;

import app.aura.profile.GvpSessionManager;

/**
 * Base for EPG requests built on UniapiRequest. The query string depends on epgVersion, so assign
 * it first.
 */
public abstract class EPGRequest<R> extends UniapiRequest<R>
{
    //region Fields

    public long epgVersion;

    //endregion

    //region Constructor

    /**
     * Constructor
     */
    public EPGRequest()
    {
        super();
    }

    //endregion

    //region Methods

    @Override
    public String getDefaultQueryString()
    {
        // Until it is assigned, epgVersion is the Java default 0.
        return super.buildQueryString(epgVersion);
    }

    /**
     * Returns the EPG version associated with this Request.
     *
     * @return the EPG version associated with this Request.
     */
    public long getEPGVersion()
    {
        return epgVersion;
    }

    /**
     * When the request is cancelled or the session is not ready, this returns an empty GVPResponse
     * instead of calling the network. Cancellation is checked first.
     */
    @Override
    public GVPResponse<R> loadDataFromNetwork() throws java.io.IOException
    {
        return !isCancelled() && GvpSessionManager.isSessionReady() ?
                super.loadDataFromNetwork() :
                new GVPResponse<>();
    }

    //endregion
}
