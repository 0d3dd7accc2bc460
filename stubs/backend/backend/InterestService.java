/*
 * Part of the backend stand-in (see BackendServer): UniAPI InterestService.svc: the instance's
 * interest areas (from the data file) and the ones the signed-in user follows.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class InterestService implements BackendServer.Service {

    /** The interest ids each user follows. */
    private final Map<String, Set<Integer>> followed = new ConcurrentHashMap<>();

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        String user = data.signedInUser(call).path("userName").asText().toLowerCase();
        Set<Integer> own = followed.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
        switch (method) {
            case "getinstanceinterests":
                return data.root.path("interests");
            case "getuserinterests": {
                List<JsonNode> list = new ArrayList<>();
                for (JsonNode interest : data.root.path("interests")) {
                    if (own.contains(interest.path("ID").asInt())) {
                        list.add(interest);
                    }
                }
                return list;
            }
            case "manageuserinterests":
                own.clear();
                for (String id : call.param("interestids", "").split(",")) {
                    if (!id.isBlank()) {
                        own.add(Integer.parseInt(id.trim()));
                    }
                }
                return true;
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }
}
