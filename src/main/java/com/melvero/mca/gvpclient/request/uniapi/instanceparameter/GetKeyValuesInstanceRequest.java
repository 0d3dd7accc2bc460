/*
 * Loads instance key/value configuration from InstanceParameterService.svc/GetKeyValues for the
 * requested components and groups, optionally limited to partitions. The constructor joins the
 * component and group arrays with ListStringUtils.joinObjects, adds the instance id and, when
 * given, the partitions, then sets the cache key and installs a GVPNoRetryPolicy. When a response
 * arrives, onResponse copies one of three platform-specific value sets into androidKeyValues
 * according to the configured device type, so callers read androidKeyValues without checking the
 * device.
 */
package com.melvero.mca.gvpclient.request.uniapi.instanceparameter;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.config.KeyValues;
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent;
import com.melvero.mca.gvpclient.model.param.KeyValuesGroup;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class GetKeyValuesInstanceRequest extends UniapiRequest<KeyValues>
{
    //region Constructor

    /**
     * Default constructor
     */
    public GetKeyValuesInstanceRequest()
    {
        super();
    }

    /**
     * Constructor
     */
    public GetKeyValuesInstanceRequest(GvpConfiguration gvpConfiguration,
                                       KeyValuesComponent[] components,
                                       KeyValuesGroup[] groups,
                                       String partitions)
    {
        super(gvpConfiguration);

        servicePath = "InstanceParameterService.svc/";
        method = "GetKeyValues";

        parameters.put("components", ListStringUtils.joinObjects((Object[]) components));
        parameters.put("groups", ListStringUtils.joinObjects((Object[]) groups));
        parameters.put("instanceId", gvpConfiguration.getInstanceIdString());
        // A null or empty partitions string leaves the parameter out entirely rather than sending
        // an empty value.
        if(partitions != null && !partitions.isEmpty())
        {
            // Pipe separators become commas, so "a|b|c" is sent as "a,b,c".
            partitions = partitions.replace("|", ",");
            parameters.put("partitions", partitions);
        }
        // Comes after the optional partitions parameter, so requests with and without partitions
        // are built from different state.
        cacheKey = getDefaultQueryString();

        setRetryPolicy(new GVPNoRetryPolicy());
    }

    //endregion

    //region Methods

    @Override
    public void onResponse(KeyValues response)
    {
        // A null response is left as is, and androidKeyValues is not set.
        if(response != null)
        {
            // Device types 130 and 308 take the STB key values, 501 the phone ones, the rest the tablet ones
            switch(gvpConfiguration.getDeviceType())
            {
                case 130:
                case 308:
                    response.androidKeyValues = response.stbAndroid;
                    break;
                case 501:
                    response.androidKeyValues = response.sphAndroid;
                    break;
                // Any device type not listed above, for example 200, falls through to the tablet
                // set.
                default:
                    response.androidKeyValues = response.tabAndroid;
                    break;
            }
        }
    }

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<KeyValues>>() {}.getType();
    }

    //endregion
}
