/*
 * Sends the user's chosen interest ids to InterestService.svc/ManageUserInterests and expects a
 * Boolean result in a GVPResponse. The ids are joined into one interestIds parameter with
 * ListStringUtils.joinInts. The request runs at priority 0 with a GVPNoRetryPolicy and sets no
 * cache key.
 */
package com.melvero.mca.gvpclient.request.uniapi.interest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class ManageUserInterestsRequest extends UniapiRequest<Boolean>
{
    //region Constructor

    /**
     * Default constructor
     */
    public ManageUserInterestsRequest()
    {
        super();
    }

    /**
     * Constructor
     */
    public ManageUserInterestsRequest(GvpSession gvpSession, int[] interestIds)
    {
        super(gvpSession);

        servicePath = "InterestService.svc/";
        method = "ManageUserInterests";

        // The whole id array goes into one parameter value, so all the ids travel together in a
        // single call rather than one request per id.
        parameters.put("interestIds", ListStringUtils.joinInts(interestIds));

        setPriority(0);
        setRetryPolicy(new GVPNoRetryPolicy());
    }

    //endregion

    //region Methods

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>() {}.getType();
    }

    //endregion
}
