/*
 * Declares only the reply shape for a trusted-device challenge call, a GVPResponse holding a
 * ChallengeCode. No constructor here sets a path, method or parameter.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.ChallengeCode;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;

import java.lang.reflect.Type;

public class RegisterTrustedDeviceChallengeRequest extends UniapiRequest<ChallengeCode>
{
    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<ChallengeCode>>(){}.getType();
    }

}
