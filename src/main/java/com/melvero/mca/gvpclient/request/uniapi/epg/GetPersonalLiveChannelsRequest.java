/*
 * A typed EPGRequest for PersonalLiveChannels that adds only getType. Service path, method and
 * parameters come from the superclass or the caller, and loading is skipped with an empty
 * GVPResponse when the request is cancelled or the session is not ready.
 */
package com.melvero.mca.gvpclient.request.uniapi.epg;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.PersonalLiveChannels;
import com.melvero.mca.gvpclient.request.GVPResponse;

import java.lang.reflect.Type;

public class GetPersonalLiveChannelsRequest extends EPGRequest<PersonalLiveChannels>
{
    //region Constructor

    /**
     * Default constructor
     */
    public GetPersonalLiveChannelsRequest()
    {
        super();
    }

    //endregion

    //region Methods

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<PersonalLiveChannels>>() {}.getType();
    }

    //endregion
}
