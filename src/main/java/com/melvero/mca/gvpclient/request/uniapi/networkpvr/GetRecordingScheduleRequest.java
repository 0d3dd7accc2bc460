/*
 * Builds a GetRecordingSchedule call to NetworkPvrService.svc/ for one recording schedule id and
 * reads the reply as a single UniapiRecordingSchedule.
 */
package com.melvero.mca.gvpclient.request.uniapi.networkpvr;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.uniapi.UniapiRecordingSchedule;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * UNIAPI METHOD GetRecordingSchedule<br>
 * Request for a recording schedule.<br>
 * Allows you to retrieve a specific recording schedule.
 */
public class GetRecordingScheduleRequest extends UniapiRequest<UniapiRecordingSchedule> {

    /******************************************************************************************************
     * CONSTRUCTORS
     ******************************************************************************************************/

    public GetRecordingScheduleRequest() {}
    
	/**
	 * The id is typed Object and turned into text with String.valueOf, so a Long 42 and a String
	 * "42" give the same parameter, and a null id is sent as "null".
	 */
	public GetRecordingScheduleRequest(GvpSession session, Object recordingScheduleId) {
        super(session);
        servicePath = "NetworkPvrService.svc/";
        method = "GetRecordingSchedule";
        parameters.put("recordingScheduleId", String.valueOf(recordingScheduleId));
        // No cache key is kept, but a GVPNormalRetryPolicy built with its no-argument constructor
        // is set, unlike the add, cancel and delete requests.
        cacheKey = null;
        setRetryPolicy(new GVPNormalRetryPolicy());
    }
    
    
    /******************************************************************************************************
     * INTERNAL
     ******************************************************************************************************/

    @Override
    public Type getType() {
        // The reply is one schedule, not a list.
        return new TypeReference<GVPResponse<UniapiRecordingSchedule>>() {}.getType();
    }
}
