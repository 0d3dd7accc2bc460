/*
 * Part of the backend stand-in (see BackendServer): the i18n files, i18n/version.json and
 * i18n/android/strings.xml, from the "i18n" part of the data file.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class I18nService {

    private I18nService() {
    }

    static void answer(Call call) throws IOException {
        JsonNode i18n = BackendServer.data().root.path("i18n");
        if (call.path.equals("/i18n/version.json")) {
            call.json(Map.of("version", i18n.path("version").asLong()));
        } else if (call.path.equals("/i18n/android/strings.xml")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            i18n.path("strings").fields().forEachRemaining(string -> xml.append("    <string name=\"")
                    .append(string.getKey()).append("\">").append(escape(string.getValue().asText())).append("</string>\n"));
            xml.append("</resources>\n");
            call.send(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            call.send(404, "text/plain", "not found".getBytes());
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "\\'");
    }
}
