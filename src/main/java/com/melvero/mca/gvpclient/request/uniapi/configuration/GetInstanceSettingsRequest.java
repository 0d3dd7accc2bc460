/*
 * Builds the ConfigurationService.svc/GetInstanceSettings call for the configured device type and
 * instance id, caches it under its default query string, and installs a GVPNoRetryPolicy. The
 * response is passed through InstanceSettings.compact, and getType tells the deserializer to
 * expect a GVPResponse wrapping InstanceSettings.
 */
package com.melvero.mca.gvpclient.request.uniapi.configuration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.InstanceSettings;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

public class GetInstanceSettingsRequest extends UniapiRequest<InstanceSettings>
{
    //region Constructor

    /**
     * Constructor
     */
    public GetInstanceSettingsRequest()
    {
        // Sets no service path, method or parameters, so an instance made here has only what
        // super() gives it.
        super();
    }

    /**
     * Constructor
     */
    public GetInstanceSettingsRequest(GvpConfiguration gvpConfiguration)
    {
        super(gvpConfiguration);

        servicePath = "ConfigurationService.svc/";
        method = "GetInstanceSettings";

        // Reads this.gvpConfiguration, the inherited field, so these lines must come after the
        // super call.
        parameters.put("deviceType", this.gvpConfiguration.getDeviceTypeString());
        parameters.put("instanceId", this.gvpConfiguration.getInstanceIdString());

        // Assigned after both parameters are put, so the key is taken from the finished request
        // state.
        cacheKey = getDefaultQueryString();
        setRetryPolicy(new GVPNoRetryPolicy());
    }

    //endregion

    //region Methods

    @Override
    public void onResponse(InstanceSettings response)
    {
        // Hands the deserialized settings to the static InstanceSettings.compact and keeps no
        // return value.
        InstanceSettings.compact(response);
    }

    @Override
    public Type getType()
    {
        // The anonymous TypeReference subclass keeps the full generic type
        // GVPResponse<InstanceSettings>, which erasure would otherwise lose.
        return new TypeReference<GVPResponse<InstanceSettings>>() {}.getType();
    }

    //endregion
}
