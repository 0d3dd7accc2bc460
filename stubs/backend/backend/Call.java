/*
 * Part of the backend stand-in (see BackendServer): one request, with its lower-cased path and
 * parameters (query and form body joined, keys lower-cased), and the ways to answer it.
 */
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

final class Call {

    static final ObjectMapper JSON = new ObjectMapper();

    /** A UniAPI or Quadezo error: answered as an envelope with a StatusCode that isn't 0. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        void handle(Call call) throws IOException;
    }

    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath().toLowerCase();
        parse(exchange.getRequestURI().getRawQuery());
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void parse(String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase(), value);
        }
    }

    String param(String key) {
        return params.get(key);
    }

    String param(String key, String fallback) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    int intParam(String key, int fallback) {
        try {
            return Integer.parseInt(param(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    void reply(Handler handler) {
        try {
            handler.handle(this);
        } catch (Exception e) {
            try {
                send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
        }
    }

    void envelope(Object content) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("StatusCode", 0);
        body.put("Severity", 0);
        body.put("StatusMessage", "");
        body.put("Content", content);
        json(body);
    }

    void refuse(Refusal refusal) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("StatusCode", refusal.code);
        body.put("Severity", 2);
        body.put("StatusMessage", refusal.getMessage());
        body.put("Content", null);
        json(body);
    }

    void json(Object body) throws IOException {
        send(200, "application/json; charset=utf-8", JSON.writeValueAsBytes(body));
    }

    /** The BFF's answers are gzip-encoded, as its client expects. */
    void gzipJson(Object body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(JSON.writeValueAsBytes(body));
        }
        exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        send(200, "application/json; charset=utf-8", bytes.toByteArray());
    }

    void send(int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }
}
