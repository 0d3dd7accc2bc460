/*
 * Part of the backend stand-in (see BackendServer): UniAPI EpgService.svc: the EPG version and the
 * restart TV URL of a start-over channel's time span.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

final class EpgService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        if (method.equals("getepgversion")) {
            // the schedules are made anew each day
            return BackendData.now() / 86400;
        }
        if (method.equals("getlivechannelrestarttvurl")) {
            String channelId = call.param("livechannelid", "");
            JsonNode channel = BackendServer.data().content("LCH" + channelId);
            if (channel == null || !channel.path("Attributes").has("ca_devicetypes_isstartoverenabled")) {
                throw new Call.Refusal(60, "No restart TV on channel " + channelId);
            }
            // streaming type 1 is Smooth Streaming, any other DASH
            String manifest = call.param("streamingtype", "").equals("1") ? "Manifest" : "manifest.mpd";
            return Map.of("Url", BackendServer.baseUrl() + "restart/" + channelId + "/" + call.param("starttime") + "-" + call.param("endtime") + "/" + manifest);
        }
        throw new Call.Refusal(404, "Unknown method " + method);
    }
}
