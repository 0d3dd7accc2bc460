/*
 * Declares only the type used to decode a GVPResponse list of schedules; the implicit constructor
 * leads to the parent's no-argument one, which sets no method or parameters.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.request.GVPResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve schedules.
 *
 * @see QuadezoSchedule
 */
public class QuadezoContentsSchedulesRequest extends QuadezoContentsRequest<List<QuadezoSchedule>> {

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<QuadezoSchedule>>>() {
        }.getType();
    }
}
