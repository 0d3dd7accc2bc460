/*
 * Part of the backend stand-in (see BackendServer): the BFF's content-detail/{id} and
 * content-detail-lite/{id} (id: the pid or its digits), gzip-encoded, from the "bff" items of the data file,
 * with what the user of the trusted device (the app's Basic authorization: deviceId:deviceType) may do:
 * rights (free, or a right held), pricings, the buttons that follow from them, and the user's tags.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Base64;

final class BffService {

    private BffService() {
    }

    static void answer(Call call) throws IOException {
        String[] parts = call.path.split("/");
        // /bff/content-detail[-lite]/{id}
        if (parts.length == 4 && parts[2].startsWith("content-detail")) {
            // The app asks by the item's numeric id (the digits of its pid).
            for (JsonNode item : BackendServer.data().root.path("bff")) {
                String pid = item.path("pid").asText();
                if (pid.equalsIgnoreCase(parts[3]) || String.valueOf(BackendData.id(pid)).equals(parts[3])) {
                    call.gzipJson(forUser(call, (ObjectNode) item.deepCopy()));
                    return;
                }
            }
        }
        call.send(404, "application/json", "{\"error\":\"not found\"}".getBytes());
    }

    private static ObjectNode forUser(Call call, ObjectNode item) {
        BackendData data = BackendServer.data();
        // "OP Basic={base64 of deviceId:deviceType}, Signature=..."
        String authorization = call.exchange.getRequestHeaders().getFirst("Authorization");
        String userName = null;
        if (authorization != null && authorization.startsWith("OP Basic=")) {
            String credential = authorization.substring("OP Basic=".length()).split(",")[0];
            userName = data.trustedUser(new String(Base64.getDecoder().decode(credential)).split(":")[0].toLowerCase());
        }
        JsonNode content = data.content(item.path("pid").asText());
        boolean canWatch = BackendData.isFree(content) || data.rights(userName).contains(BackendData.id(content.path("Pid").asText()));
        item.putObject("rights").put("canWatch", canWatch);
        ArrayNode pricings = item.putArray("pricings");
        for (JsonNode pid : content.path("Relations").path("PricingModelPids")) {
            JsonNode pricing = data.content(pid.asText());
            pricings.addObject().put("pid", pricing.path("Pid").asText()).put("price", pricing.path("Price").asDouble())
                    .put("quality", 2).put("recurrenceType", pricing.path("RecurrenceType").asInt())
                    .put("isRecurring", false).put("recurrenceDays", 0);
        }
        item.putObject("buttons").put("isPlayVisible", canWatch).put("isPurchaseVisible", !canWatch && pricings.size() > 0)
                .put("isTrailerVisible", item.path("trailers").size() > 0);
        ObjectNode tags = item.putObject("tags");
        JsonNode user = userName == null ? null : data.user(userName);
        for (JsonNode tag : user == null ? Call.JSON.createArrayNode() : user.path("tags")) {
            if (tag.path("Pid").asText().equalsIgnoreCase(content.path("Pid").asText())) {
                // TagType: 2 favourite, 3 watched, 6 completed, 7 follow
                String name = switch (tag.path("Type").asInt()) {
                    case 2 -> "favorite";
                    case 3 -> "watched";
                    case 6 -> "completed";
                    case 7 -> "follow";
                    default -> "other";
                };
                tags.put(name, true);
            }
        }
        return item;
    }
}
