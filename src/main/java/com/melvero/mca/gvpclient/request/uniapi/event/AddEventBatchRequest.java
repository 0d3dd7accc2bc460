/*
 * Posts a batch of analytics events to EventService.svc/AddEventBatch, with a Void result. The
 * constructor converts each event's timestamp from milliseconds to seconds, serializes the whole
 * list with GsonSerializer.toJsonSafe, and sends it as the single eventData parameter, using POST
 * and a GVPNormalRetryPolicy.
 */
package com.melvero.mca.gvpclient.request.uniapi.event;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;
import app.json.GsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

public class AddEventBatchRequest extends UniapiRequest<Void>
{
    //region Fields

    public static final String TAG = AddEventBatchRequest.class.getSimpleName();

    //endregion

    //region Constructor

    /**
     * Default constructor
     */
    public AddEventBatchRequest()
    {
        super();
    }

    /**
     * Constructor
     */
    public AddEventBatchRequest(GvpSession gvpSession, List<AnalyticsEvent> events)
    {
        // Sets nothing beyond what super() gives it, so it has no service path, method or event
        // data.
        super(gvpSession);

        servicePath = "EventService.svc/";
        method = "AddEventBatch";
        httpMethod = "POST";

        // Timestamps are sent in seconds
        for(AnalyticsEvent event : events)
        {
            // Changes the caller's event objects in place with integer division, so 12345 ms
            // becomes 12 s. Building a second request from the same list divides the timestamps
            // again.
            event.timestamp /= 1000L;
        }

        // Serialization has to follow the loop, so the JSON carries the timestamps in seconds.
        String json = GsonSerializer.toJsonSafe(events);
        parameters.put("eventData", json);
        String eventCount = "Events: " + events.size();

        setRetryPolicy(new GVPNormalRetryPolicy());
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
