package com.melvero.mca.gvpclient.request.uniapi.movie;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;

import java.lang.reflect.Type;

/**
 * Stub request for the external catchup URL.<br>
 * Sets no method or parameters.
 */
@Deprecated
public class GetMileMexURLRequest extends UniapiRequest<String> {
    
    /**
     * Sets no method, service path, parameters, cache key or retry policy, so everything stays as
     * the base constructor leaves it.
     */
    public GetMileMexURLRequest() {
        super();
    }

    @Override
    public Type getType() {
        // The anonymous TypeReference subclass keeps the generic argument that erasure would drop,
        // so the body is read as a GVPResponse wrapping a String.
        return new TypeReference<GVPResponse<String>>(){}.getType();
    }

}
