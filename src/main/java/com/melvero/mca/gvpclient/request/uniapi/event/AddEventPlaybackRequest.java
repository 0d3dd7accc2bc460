/*
 * A Void-result request whose only behavior is getType, which tells the deserializer to expect
 * GVPResponse<Void>. With only the no-arg constructor, it sets no service path, method or
 * parameters itself.
 */
package com.melvero.mca.gvpclient.request.uniapi.event;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;

import java.lang.reflect.Type;

public class AddEventPlaybackRequest extends UniapiRequest<Void>
{
    //region Constructor

    /**
     * Default constructor
     */
    public AddEventPlaybackRequest()
    {
        super();
    }

    //endregion

    //region Methods

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Void>>() {}.getType();
    }

    //endregion
}
