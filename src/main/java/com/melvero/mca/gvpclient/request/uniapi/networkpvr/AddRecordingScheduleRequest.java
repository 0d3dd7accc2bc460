/*
 * Sends an AddRecordingSchedule call to NetworkPvrService.svc/ that records one programme or, with
 * entireSeries, a series, and reads the reply as a list of UniapiRecordingSchedule.
 */
package com.melvero.mca.gvpclient.request.uniapi.networkpvr;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.uniapi.UniapiRecordingSchedule;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;
import java.util.List;

/**
 * UNIAPI METHOD AddRecordingSchedule<br>
 * Request for a list of recording schedules.<br>
 * Allows you to add either a recording or a series recording.
 */
public class AddRecordingScheduleRequest extends UniapiRequest<List<UniapiRecordingSchedule>> {

    /******************************************************************************************************
     * CONSTRUCTORS
     ******************************************************************************************************/

    public AddRecordingScheduleRequest() {}
    
    /**
     * Each of the eight arguments after the session goes into the parameter map as text through
     * String.valueOf, e.g. entireSeries true becomes "true" and channelNumber 7 becomes "7";
     * unlike CancelRecordingScheduleRequest, seasonNumber is sent whatever its value, including
     * -1.
     */
    public AddRecordingScheduleRequest(GvpSession session, long scheduleId, long programId, long channelId, long channelNumber,
									   long seriesId, boolean entireSeries, long liveChannelId, long seasonNumber) {
        super(session);
        servicePath = "NetworkPvrService.svc/";
        method = "AddRecordingSchedule";
        parameters.put("scheduleId",String.valueOf(scheduleId));
        parameters.put("programId",String.valueOf(programId));
        parameters.put("channelId",String.valueOf(channelId));
        parameters.put("channelNumber",String.valueOf(channelNumber));
        parameters.put("seriesId",String.valueOf(seriesId));
        parameters.put("entireSeries",String.valueOf(entireSeries));
        parameters.put("liveChannelId",String.valueOf(liveChannelId));
        parameters.put("seasonNumber",String.valueOf(seasonNumber));
        // Both the cache key and the retry policy are set to null, replacing whatever the
        // superclass constructor left, whereas the read requests in this package set a cache key
        // or a GVPNormalRetryPolicy.
        cacheKey = null;
        setRetryPolicy(null);
    }
    
    
    /******************************************************************************************************
     * INTERNAL
     ******************************************************************************************************/

    @Override
    public Type getType() {
        // The reply type is a list of schedules, not a single one, matching the class's type
        // argument.
        return new TypeReference<GVPResponse<List<UniapiRecordingSchedule>>>(){}.getType();
    }
}
