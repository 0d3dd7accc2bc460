/*
 * Part of the backend stand-in (see BackendServer): the sign-in (OIDC) pages that the app opens in
 * its web view. The form accepts the data file's user only; a good password gives the page's
 * "register_autologin" message with a new token (status 0), a wrong one status 1. The sign-out page
 * gives the "logout_oidc" message with status 0.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class LoginPages {

    private LoginPages() {
    }

    static void answer(Call call) throws IOException {
        String html;
        if (call.path.endsWith("/logout")) {
            html = "<html><body><script id=\"logout_oidc\" type=\"application/json\">{\"status\":0}</script></body></html>";
        } else if (call.method.equals("POST")) {
            BackendData data = BackendServer.data();
            JsonNode user = data.user(call.param("username", ""));
            Map<String, Object> message = new LinkedHashMap<>();
            if (user != null && user.path("password").asText().equals(call.param("password"))) {
                Map<String, Object> token = data.newToken(user.path("userName").asText(), null);
                message.put("status", 0);
                message.put("token", token.get("Token"));
                message.put("expiration", token.get("Expiration"));
            } else {
                message.put("status", 1);
            }
            html = "<html><body><script id=\"register_autologin\" type=\"application/json\">"
                    + Call.JSON.writeValueAsString(message) + "</script></body></html>";
        } else {
            html = "<html><body><form method=\"post\" action=\"/oidc/login\">"
                    + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                    + "<button type=\"submit\">Sign in</button></form></body></html>";
        }
        call.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
