/*
 * Part of the backend stand-in (see BackendServer): the BFF's content-detail/{id} and
 * content-detail-lite/{id}, gzip-encoded, from the "bff" items of the data file.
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
            JsonNode item = BackendServer.data().root.path("bff").path(parts[3].toUpperCase());
            if (!item.isMissingNode()) {
                call.gzipJson(item);
                return;
            }
        }
        call.send(404, "application/json", "{\"error\":\"not found\"}".getBytes());
    }
}
