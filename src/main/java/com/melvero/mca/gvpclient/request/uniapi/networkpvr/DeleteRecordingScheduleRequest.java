/*
 * Sends a DeleteRecordingScheduleRequest call to NetworkPvrService.svc/ for a recording or a
 * series and reads the reply as a list of UniapiRecordingSchedule.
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
 * UNIAPI METHOD DeleteRecordingSchedule<br>
 * Request for a list of recording schedules.<br>
 * Allows you to delete both a recording and a series recording.
 */
public class DeleteRecordingScheduleRequest extends UniapiRequest<List<UniapiRecordingSchedule>> {

    /******************************************************************************************************
     * CONSTRUCTORS
     ******************************************************************************************************/

    public DeleteRecordingScheduleRequest() {}
    
    /**
     * Takes the same identifying arguments as CancelRecordingScheduleRequest but no liveChannelId
     * or seasonNumber, so exactly seven parameters are put here.
     */
    public DeleteRecordingScheduleRequest(GvpSession session, long scheduleId, long programId, String channelId,
										  String recordingScheduleId, long lastModified, long seriesId,
										  boolean entireSeries) {
        super(session);
        servicePath = "NetworkPvrService.svc/";
        method = "DeleteRecordingSchedule";
        parameters.put("scheduleId",String.valueOf(scheduleId));
        parameters.put("programId",String.valueOf(programId));
        // A null channelId becomes the text "null" through String.valueOf, while
        // recordingScheduleId below is put unconverted.
        parameters.put("channelId",String.valueOf(channelId));
        parameters.put("seriesId",String.valueOf(seriesId));
        parameters.put("entireSeries",String.valueOf(entireSeries));
        parameters.put("recordingScheduleId",recordingScheduleId);
        // lastModified goes out as a decimal string, e.g. 42 becomes "42".
        parameters.put("lastModified",String.valueOf(lastModified));
        // The cache key and the retry policy are both cleared, as in the other write requests
        // here.
        cacheKey = null;
        setRetryPolicy(null);
    }
    
    
    /******************************************************************************************************
     * INTERNAL
     ******************************************************************************************************/

    @Override
    public Type getType() {
        // The reply is read as a list, as for the add and cancel requests.
        return new TypeReference<GVPResponse<List<UniapiRecordingSchedule>>>(){}.getType();
    }
}
