/*
 * Part of the backend stand-in (see BackendServer): UniAPI RegistrationService.svc: trusted devices, minimum age rating, PIN mail link and password of the signed-in user.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RegistrationService implements BackendServer.Service {

    /** The push token each trusted device last registered. */
    private final Map<String, String> notificationTokens = new ConcurrentHashMap<>();

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        String userName = data.signedInUser(call).path("userName").asText();
        String deviceId = call.param("trusteddeviceid", "").toLowerCase();
        switch (method) {
            case "registertrusteddevice":
                if (deviceId.isEmpty()) {
                    throw new Call.Refusal(30, "No device id");
                }
                data.trustDevice(deviceId, userName);
                return true;
            case "modifytrusteddevice":
                // the device stays the user's; an enabled one takes its push token
                data.trustDevice(deviceId, userName);
                notificationTokens.put(deviceId, call.param("notificationtoken", ""));
                return true;
            case "removetrusteddevice":
                data.removeTrustedDevice(deviceId);
                return true;
            case "getalltrusteddevices": {
                List<Map<String, Object>> devices = new ArrayList<>();
                for (String id : data.trustedDevices(userName)) {
                    devices.add(Map.of("ID", devices.size() + 1, "DeviceId", id, "FriendlyName", id,
                            "DeviceTypeId", 501, "Enabled", 1, "Master", devices.isEmpty(),
                            "NotificationToken", notificationTokens.getOrDefault(id, "")));
                }
                return Map.of("List", devices, "Current", devices.size(), "Maximum", 5);
            }
            case "setminimumagerating": {
                JsonNode user = data.signedInUser(call);
                if (!user.path("pins").path("parental").asText().equals(call.param("pin"))) {
                    throw new Call.Refusal(60, "Wrong PIN");
                }
                ((ObjectNode) user).put("minimumAgeRating", call.intParam("ageratingid", 0));
                return true;
            }
            case "changepinlink":
                // the mail with the link is taken as sent
                return true;
            case "changepassword": {
                JsonNode user = data.signedInUser(call);
                if (!user.path("password").asText().equals(call.param("currentpassword"))) {
                    throw new Call.Refusal(62, "Wrong password");
                }
                ((ObjectNode) user).put("password", call.param("newpassword", ""));
                return true;
            }
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }
}
