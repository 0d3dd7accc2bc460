package com.melvero.mca.gvpclient.request.uniapi.epg;

import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiPidsRequest;
import com.melvero.mca.gvpclient.throwables.GVPServerResponseException;

import app.aura.profile.GvpSessionManager;

/**
 * Base for EPG requests built on UniapiPidsRequest. The query string depends on epgVersion, so set
 * epgVersion before the query string or cache key is built.
 */
public abstract class EPGPidsRequest<R> extends UniapiPidsRequest<R>
{
    //region Fields

    public long epgVersion;

    //endregion

    //region Constructor

    /**
     * Constructor
     */
    public EPGPidsRequest()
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
     * A cancelled request, or one made while the session is not ready, returns an empty
     * GVPResponse and skips the network. Only the super call can throw.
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
