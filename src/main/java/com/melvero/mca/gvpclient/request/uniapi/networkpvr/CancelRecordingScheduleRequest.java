/*
 * Sends a CancelRecordingSchedule call to NetworkPvrService.svc/ for one recording or a whole
 * series, named by schedule, programme, channel and recording schedule ids plus a lastModified
 * value, and reads the reply as a list of UniapiRecordingSchedule.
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
 * UNIAPI METHOD CancelRecordingSchedule<br>
 * Request for a list of recording schedules.<br>
 * Allows you to cancel either a recording or a series recording.
 */
public class CancelRecordingScheduleRequest extends UniapiRequest<List<UniapiRecordingSchedule>> {

    /******************************************************************************************************
     * CONSTRUCTORS
     ******************************************************************************************************/

    public CancelRecordingScheduleRequest() {}
    
    /**
     * channelId and recordingScheduleId arrive as Strings here, while AddRecordingScheduleRequest
     * takes the channel id as a long.
     */
    public CancelRecordingScheduleRequest(GvpSession session, long scheduleId, long programId, String channelId,
										  String recordingScheduleId, long lastModified, long seriesId,
										  boolean entireSeries, long liveChannelId, long seasonNumber) {
        super(session);
        servicePath = "NetworkPvrService.svc/";
        method = "CancelRecordingSchedule";
        parameters.put("scheduleId",String.valueOf(scheduleId));
        parameters.put("programId",String.valueOf(programId));
        // String.valueOf on a String resolves to the Object overload, so a null channelId is sent
        // as the text "null".
        parameters.put("channelId",String.valueOf(channelId));
        parameters.put("seriesId",String.valueOf(seriesId));
        parameters.put("entireSeries",String.valueOf(entireSeries));
        // Put as is, without String.valueOf, so a null recordingScheduleId is not turned into
        // "null".
        parameters.put("recordingScheduleId",recordingScheduleId);
        parameters.put("lastModified",String.valueOf(lastModified));
        parameters.put("liveChannelId",String.valueOf(liveChannelId));
        // -1L means no season: seasonNumber -1 leaves the key out entirely, while seasonNumber 3
        // adds "seasonNumber" = "3"; any other negative value is still sent.
        if (seasonNumber != -1L){
        	parameters.put("seasonNumber",String.valueOf(seasonNumber));
        }
        // Left null like the other write requests in this package, so this request carries neither
        // a cache key nor a retry policy.
        cacheKey = null;
        setRetryPolicy(null);
    }
    
    
    /******************************************************************************************************
     * INTERNAL
     ******************************************************************************************************/

    @Override
    public Type getType() {
        // Same list reply type as the add and delete requests.
        return new TypeReference<GVPResponse<List<UniapiRecordingSchedule>>>(){}.getType();
    }
}
