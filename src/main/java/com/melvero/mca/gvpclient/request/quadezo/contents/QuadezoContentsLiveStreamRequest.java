/*
 * Declares only the type used to decode a GVPResponse list of live streams; the implicit
 * constructor leads to the parent's no-argument one, which sets no method or parameters.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveStream;
import com.melvero.mca.gvpclient.request.GVPResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve details of live streams.
 *
 * @see QuadezoLiveStream
 */
public class QuadezoContentsLiveStreamRequest extends QuadezoContentsRequest<List<QuadezoLiveStream>> {

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<QuadezoLiveStream>>>() {
        }.getType();
    }
}
