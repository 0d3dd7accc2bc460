/*
 * Part of the backend stand-in (see BackendServer): UniAPI EventService.svc: AddEventBatch keeps the
 * analytics events of a signed-in or anonymous session, in the order they came.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class EventService implements BackendServer.Service {

    final List<JsonNode> received = new CopyOnWriteArrayList<>();

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendServer.data().session(call);
        if (!method.equals("addeventbatch")) {
            throw new Call.Refusal(404, "Unknown method " + method);
        }
        JsonNode events;
        try {
            events = Call.JSON.readTree(call.param("eventdata", ""));
        } catch (IOException e) {
            throw new Call.Refusal(40, "Malformed event data");
        }
        if (!events.isArray()) {
            throw new Call.Refusal(40, "Malformed event data");
        }
        for (JsonNode event : events) {
            if (!event.hasNonNull("Event") || !event.hasNonNull("Timestamp")) {
                throw new Call.Refusal(40, "Malformed event data");
            }
        }
        events.forEach(received::add);
        return null;
    }
}
