/*
 * Builds a paged GetAllRecordingSchedules call to NetworkPvrService.svc/ that filters schedules by
 * a PVRRecordingStateType and reads the reply as a GVPPaginatedList of UniapiRecordingSchedule.
 */
package com.melvero.mca.gvpclient.request.uniapi.networkpvr;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.model.uniapi.UniapiRecordingSchedule;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiPaginatedRequest;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * UNIAPI METHOD GetAllRecordingSchedules<br>
 * Request for a paginated list of recording schedules.<br>
 * Filters the recording schedules by state.
 */
public class GetAllRecordingSchedulesRequest extends UniapiPaginatedRequest <UniapiRecordingSchedule>  {

    /******************************************************************************************************
     * CONSTRUCTORS
     ******************************************************************************************************/

    public GetAllRecordingSchedulesRequest() {}
    
	/**
	 * start and size are passed straight to UniapiPaginatedRequest; this constructor adds only the
	 * state filter.
	 */
	public GetAllRecordingSchedulesRequest(GvpSession session, PVRRecordingStateType state, int start, int size) {
        super(session, start, size);
        servicePath = "NetworkPvrService.svc/";
        method = "GetAllRecordingSchedules";
        // The state is sent as its numeric getValue(), not its name; a null state throws a
        // NullPointerException here, while the request is still being built.
        parameters.put("state",String.valueOf(state.getValue()));
        // Although this only reads, it keeps no cache key and no retry policy, unlike
        // GetRecordingScheduleRequest, which sets a retry policy.
        cacheKey = null;
        setRetryPolicy(null);
    }
    
    
    /******************************************************************************************************
     * INTERNAL
     ******************************************************************************************************/

    @Override
    public Type getType() {
        // The reply is a single paginated list wrapper rather than a plain List.
        return new TypeReference<GVPResponse<GVPPaginatedList<UniapiRecordingSchedule>>>(){}.getType();
    }
}
