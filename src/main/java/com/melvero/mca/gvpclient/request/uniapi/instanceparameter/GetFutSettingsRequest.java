/*
 * Fetches FutSettings from InstanceParameterService.svc/GetFutSettings for one instance, device
 * type id and trusted device id, each sent as a string parameter. The cache key is set from the
 * default query string once all three parameters are in place, and a GVPNoRetryPolicy is
 * installed. getType declares GVPResponse<FutSettings> for deserialization.
 */
package com.melvero.mca.gvpclient.request.uniapi.instanceparameter;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.config.FutSettings;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

public class GetFutSettingsRequest extends UniapiRequest<FutSettings>
{
    //region Constructor

    /**
     * Default constructor
     */
    public GetFutSettingsRequest()
    {
        super();
    }

    /**
     * Constructor
     */
    public GetFutSettingsRequest(GvpConfiguration gvpConfiguration, String deviceTypeId, String trustedDeviceId)
    {
        super(gvpConfiguration);

        servicePath = "InstanceParameterService.svc/";
        method = "GetFutSettings";

        // Reads the instance id from the constructor argument, not from the inherited field.
        parameters.put("instanceId", gvpConfiguration.getInstanceIdString());
        parameters.put("deviceTypeId", deviceTypeId);
        parameters.put("trustedDeviceId", trustedDeviceId);

        // Computed after the three parameters are put, so the key reflects the finished request.
        cacheKey = getDefaultQueryString();

        setRetryPolicy(new GVPNoRetryPolicy());
    }

    //endregion

    //region Methods

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<FutSettings>>() {}.getType();
    }

    //endregion
}
