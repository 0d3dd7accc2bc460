/*
 * Part of the backend stand-in (see BackendServer): UniAPI InstanceParameterService.svc: the key-values of the requested components and the FUT settings.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.List;

final class InstanceParameterService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        JsonNode instance = instance(call);
        switch (method) {
            case "getkeyvalues": {
                List<String> components = Arrays.asList(call.param("components", "").toLowerCase().split(","));
                ObjectNode answer = Call.JSON.createObjectNode();
                instance.path("keyValues").fields().forEachRemaining(component -> {
                    if (components.contains(component.getKey().toLowerCase())) {
                        answer.set(component.getKey(), component.getValue().deepCopy());
                        if (component.getValue().has("AURA")) {
                            // the Aura token service is this server's BotService
                            ((ObjectNode) answer.path(component.getKey()).path("AURA")).put("AURA_TOKEN_URL", BackendServer.baseUrl());
                        }
                    }
                });
                return answer;
            }
            case "getfutsettings":
                return instance.path("futSettings");
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }

    /** The instance the call names; refused for any other one. */
    static JsonNode instance(Call call) throws Call.Refusal {
        JsonNode instance = BackendServer.data().root.path("instance");
        String requested = call.param("instanceid");
        if (requested != null && !requested.equals(instance.path("id").asText())) {
            throw new Call.Refusal(10, "Unknown instance " + requested);
        }
        return instance;
    }
}
