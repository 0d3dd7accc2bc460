/*
 * Part of the backend stand-in (see BackendServer): UniAPI PlaybackService.svc: media URLs of what the user may watch, heartbeats.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PlaybackService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        BackendData.Session session = data.session(call);
        switch (method) {
            case "getmediaurlsstb": {
                long movieId = Long.parseLong(call.param("movieid", "0"));
                JsonNode movie = null;
                for (JsonNode item : data.contents()) {
                    if (item.path("Pid").asText().toLowerCase().startsWith("mov") && BackendData.id(item.path("Pid").asText()) == movieId) {
                        movie = item;
                    }
                }
                if (movie == null) {
                    throw new Call.Refusal(60, "Unknown movie " + movieId);
                }
                if (!BackendData.isFree(movie) && !data.rights(session.userName()).contains(movieId)) {
                    throw new Call.Refusal(61, "No right to play " + movieId);
                }
                List<Map<String, Object>> urls = new ArrayList<>();
                for (String mediaId : call.param("mediaids", "").split(",")) {
                    if (!mediaId.isEmpty()) {
                        urls.add(Map.of("Url", BackendServer.baseUrl() + "media/" + mediaId + "/manifest.mpd",
                                "LA_URL", BackendServer.baseUrl() + "license/" + mediaId,
                                "Expiration", BackendData.now() + 3600, "Resume", 0));
                    }
                }
                return urls;
            }
            case "playbackheartbeatlive":
            case "playbackheartbeatvod":
                return true;
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }
}
