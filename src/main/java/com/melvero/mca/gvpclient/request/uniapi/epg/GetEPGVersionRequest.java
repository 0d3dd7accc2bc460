/*
 * Requests the current EPG version from EpgService.svc/GetEpgVersion, deserialized as a
 * GVPResponse holding a Long. It sends no parameters of its own and runs at priority 0 with a
 * GVPNormalRetryPolicy. It extends UniapiRequest directly rather than EPGRequest, so it does not
 * inherit that class's cancel and session-ready check before loading.
 */
package com.melvero.mca.gvpclient.request.uniapi.epg;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class GetEPGVersionRequest extends UniapiRequest<Long>
{
    //region Constructor

    /**
     * Default constructor
     */
    public GetEPGVersionRequest()
    {
        super();
    }

    /**
     * Constructor
     */
    public GetEPGVersionRequest(GvpSession gvpSession)
    {
        super(gvpSession);

        servicePath = "EpgService.svc/";
        method = "GetEpgVersion";

        setPriority(0);
        // The retry count comes from the shared static GVPRequest.retryCount, so changing that
        // value affects this request too.
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
    }

    //endregion

    //region Methods

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Long>>() {}.getType();
    }

    //endregion
}
