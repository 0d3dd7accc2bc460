/*
 * Part of the backend stand-in (see BackendServer): UniAPI UserService.svc: the signed-in user, services, timestamps, rights and PINs.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        BackendData.Session session = data.session(call);
        switch (method) {
            case "getusertimestamps": {
                // every list is as old as the server, the rights as new as their last change
                Map<String, Object> stamps = new LinkedHashMap<>();
                for (String name : new String[]{"Pins", "Recordings", "Rights", "Services", "Tags", "Resumes"}) {
                    stamps.put(name, data.changed(name));
                }
                return stamps;
            }
            case "getuser":
                return data.signedInUser(call).path("user");
            case "getuserservices":
                return session.userName() == null ? List.of() : data.signedInUser(call).path("services");
            case "getuserrights": {
                List<Map<String, Object>> rights = new ArrayList<>();
                for (long id : data.rights(session.userName())) {
                    rights.add(Map.of("CatalogItemId", id, "CatalogItemType", 1, "StatusId", 1, "EndDate", BackendData.now() + 30 * 86400));
                }
                return Map.of("Offset", 0, "Limit", rights.size(), "Count", rights.size(), "List", rights);
            }
            case "checkpin": {
                JsonNode pins = data.signedInUser(call).path("pins");
                String type = call.param("pintype", "1").equals("2") ? "purchase" : "parental";
                return pins.path(type).asText().equals(call.param("pin"));
            }
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }
}
