/*
 * Part of the backend stand-in (see BackendServer): the BFF's content-detail/{id} and
 * content-detail-lite/{id} (id: the pid or its digits), gzip-encoded, from the "bff" items of the data file.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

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
                    call.gzipJson(item);
                    return;
                }
            }
        }
        call.send(404, "application/json", "{\"error\":\"not found\"}".getBytes());
    }
}
