/*
 * Requests the interests defined for the instance from InterestService.svc/GetInstanceInterests,
 * passing the instance id from the inherited configuration. It runs at priority 0 with a
 * GVPNoRetryPolicy and sets no cache key. getType declares a GVPResponse of List<Interest> so the
 * element type reaches the deserializer.
 */
package com.melvero.mca.gvpclient.request.uniapi.interest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.Interest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;
import java.util.List;

public class GetInstanceInterestsRequest extends UniapiRequest<List<Interest>>
{
    //region Constructor

    /**
     * Default constructor
     */
    public GetInstanceInterestsRequest()
    {
        super();
    }

    /**
     * Constructor
     */
    public GetInstanceInterestsRequest(GvpSession gvpSession)
    {
        super(gvpSession);

        servicePath = "InterestService.svc/";
        method = "GetInstanceInterests";

        // Uses the inherited gvpConfiguration field, which must be non-null once super(gvpSession)
        // returns, or this line throws NullPointerException.
        parameters.put("instanceId", gvpConfiguration.getInstanceIdString());

        setPriority(0);
        setRetryPolicy(new GVPNoRetryPolicy());
    }

    //endregion

    //region Methods

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<List<Interest>>>() {}.getType();
    }

    //endregion
}
