/*
 * Asks EpgService.svc/GetLiveChannelRestartTVUrl for a restart-TV URL for one live channel within
 * a time window, returning a RestartTVUrl in a GVPResponse. The constructor turns the channel id,
 * the start and end times and the numeric codes of the quality and streaming type into string
 * parameters. The times are passed through unchanged, with no unit conversion.
 */
package com.melvero.mca.gvpclient.request.uniapi.epg;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.RestartTVUrl;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.StreamType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class GetLiveChannelRestartTVUrlRequest extends UniapiRequest<RestartTVUrl>
{
    //region Constructor

    /**
     * Default constructor
     */
    public GetLiveChannelRestartTVUrlRequest()
    {
        super();
    }

    /**
     * Constructor
     */
    public GetLiveChannelRestartTVUrlRequest(GvpSession gvpSession, long liveChannelId, final long startTime,
                                             final long endTime, final StreamType streamingType, final QualityType quality)
    {
        super(gvpSession);

        servicePath = "EpgService.svc/";
        method = "GetLiveChannelRestartTVUrl";

        // Each number is sent as its decimal text, so a liveChannelId of 42 becomes the parameter
        // value "42".
        parameters.put("liveChannelId", String.valueOf(liveChannelId));
        parameters.put("startTime", String.valueOf(startTime));
        parameters.put("endTime", String.valueOf(endTime));
        // quality and streamingType are dereferenced directly, so a null for either throws
        // NullPointerException while the request is being built.
        parameters.put("quality", String.valueOf(quality.getValue()));
        parameters.put("streamingType", String.valueOf(streamingType.value()));

        // Priority 0 and the retry policy are set after the parameters and do not affect them.
        setPriority(0);
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
    }

    //endregion

    //region Methods

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<RestartTVUrl>>() {}.getType();
    }

    //endregion
}
