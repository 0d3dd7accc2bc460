/*
 * Part of the backend stand-in (see BackendServer): UniAPI PlaybackService.svc: media URLs of what the user may watch, heartbeats,
 * and the user's resume points of movies and episodes and of recordings (kept while the server runs).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PlaybackService implements BackendServer.Service {

    /** The resume points of each user, by movie (or episode) id. */
    private final Map<String, Map<Long, Map<String, Object>>> resumes = new ConcurrentHashMap<>();
    /** The resume points of each user's other items (recordings), by item id. */
    private final Map<String, Map<Long, Map<String, Object>>> itemResumes = new ConcurrentHashMap<>();

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        BackendData.Session session = data.session(call);
        switch (method) {
            case "getmediaurlsstb": {
                long movieId = Long.parseLong(call.param("movieid", "0"));
                String[] mediaIds = call.param("mediaids", "").split(",");
                JsonNode movie = null;
                for (JsonNode item : data.contents()) {
                    // the movie or episode of that id that holds the first media asked for
                    if (BackendData.id(item.path("Pid").asText()) == movieId
                            && item.path("Relations").path("MediaPids").toString().contains("\"MED" + mediaIds[0] + "\"")) {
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
                for (String mediaId : mediaIds) {
                    if (!mediaId.isEmpty()) {
                        urls.add(new LinkedHashMap<>(Map.of("Url", BackendServer.baseUrl() + "media/" + mediaId + "/manifest.mpd",
                                "LA_URL", BackendServer.baseUrl() + "license/" + mediaId,
                                "Expiration", BackendData.now() + 3600)));
                        urls.get(urls.size() - 1).put("Resume", resumes(session).get(movieId));
                    }
                }
                return urls;
            }
            case "setmovieresumedata": {
                long movieId = Long.parseLong(call.param("movieid", "0"));
                resumes(session).put(movieId, Map.of("MovieId", movieId, "Time", call.intParam("time", 0), "SubtitleId", call.intParam("subtitleid", -1),
                        "AudioCode", call.param("audiocode", ""), "DateIns", BackendData.now()));
                data.changedNow("Resumes");
                return true;
            }
            case "getmovieresumedata":
                return resumes(session).get(Long.parseLong(call.param("movieid", "0")));
            case "getuserresumedata": {
                List<Map<String, Object>> list = new ArrayList<>(resumes(session).values());
                return Map.of("Offset", 0, "Limit", list.size(), "Count", list.size(), "List", list);
            }
            case "setitemresumedata": {
                long itemId = Long.parseLong(call.param("itemid", "0"));
                itemResumes(session).put(itemId, Map.of("ItemId", itemId, "ItemType", call.intParam("itemtype", 0), "Time", call.intParam("time", 0),
                        "AudioCode", call.param("audiocode", ""), "SubtitleCode", call.param("subtitlecode", ""), "DateIns", BackendData.now()));
                data.changedNow("Resumes");
                return true;
            }
            case "getuseritemsresumedata": {
                List<Map<String, Object>> list = new ArrayList<>(itemResumes(session).values());
                return Map.of("Offset", 0, "Limit", list.size(), "Count", list.size(), "List", list);
            }
            case "playbackheartbeatlive":
            case "playbackheartbeatvod":
                return true;
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }

    private Map<Long, Map<String, Object>> resumes(BackendData.Session session) {
        return resumes.computeIfAbsent(String.valueOf(session.userName()).toLowerCase(), k -> new ConcurrentHashMap<>());
    }

    private Map<Long, Map<String, Object>> itemResumes(BackendData.Session session) {
        return itemResumes.computeIfAbsent(String.valueOf(session.userName()).toLowerCase(), k -> new ConcurrentHashMap<>());
    }
}
