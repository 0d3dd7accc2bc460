/*
 * Part of the backend stand-in (see BackendServer): UniAPI UserService.svc: the signed-in user, services, timestamps, rights, PINs (check, enable, change) and preferences.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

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
                // the packages the user subscribes to (CatalogItemType SUBSCRIPTION)
                if (session.userName() != null) {
                    for (JsonNode id : data.signedInUser(call).path("subscriptions")) {
                        rights.add(Map.of("CatalogItemId", id.asLong(), "CatalogItemType", 132, "StatusId", 1, "EndDate", BackendData.now() + 30 * 86400));
                    }
                }
                return Map.of("Offset", 0, "Limit", rights.size(), "Count", rights.size(), "List", rights);
            }
            case "checkpin":
                return checkPin(call);
            case "enablepin":
                return checkPin(call);
            case "changepin":
                if (!checkPin(call)) {
                    throw new Call.Refusal(60, "Wrong PIN");
                }
                return setPin(call, call.param("newpin"));
            case "changepinwithcredentials":
                // the credentials are the token of a user-password login of the same user
                if (!data.isToken(call.param("credentialstoken"))) {
                    throw new Call.Refusal(20, "Invalid or expired credentials");
                }
                return setPin(call, call.param("newpin"));
            case "getuserpreference":
                return preferences.getOrDefault(session.userName() + "/" + call.param("name"), false);
            case "setuserpreference":
                preferences.put(session.userName() + "/" + call.param("name"), Boolean.parseBoolean(call.param("value")));
                return true;
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }

    /** The users' preferences (user/name), as they set them; false until set. */
    private static final Map<String, Boolean> preferences = new java.util.concurrent.ConcurrentHashMap<>();

    private static String pinType(Call call) {
        return call.param("pintype", "1").equals("2") ? "purchase" : "parental";
    }

    private static boolean checkPin(Call call) throws Call.Refusal {
        JsonNode pins = BackendServer.data().signedInUser(call).path("pins");
        return pins.path(pinType(call)).asText().equals(call.param("pin"));
    }

    /** The user's PIN of the call's type becomes newPin, which must be four digits. */
    private static boolean setPin(Call call, String newPin) throws Call.Refusal {
        if (newPin == null || !newPin.matches("[0-9]{4}")) {
            throw new Call.Refusal(61, "The PIN must have four digits");
        }
        BackendData data = BackendServer.data();
        ((ObjectNode) data.signedInUser(call).path("pins")).put(pinType(call), newPin);
        data.changedNow("Pins");
        return true;
    }
}
