/*
 * Part of the backend stand-in (see BackendServer): a plain stand-in of the Aura chat-bot, which
 * can't be had here: the Aura token service (/aura-services/v1/token) and the Direct Line
 * conversation (start a conversation, post an activity), whose replies go out on the
 * conversation's WebSocket stream (Java-WebSocket). The reply names the data file's content whose
 * title the question holds, and a catalogue item among them comes as its result (a content list).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class BotService {

    private static final Map<String, WebSocket> streams = new ConcurrentHashMap<>();
    /** Replies that came before their conversation's stream opened, sent when it opens. */
    private static final Map<String, String> waiting = new ConcurrentHashMap<>();
    private static int watermark;
    private static final WebSocketServer socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String id = handshake.getResourceDescriptor().substring(1);
            synchronized (streams) {
                streams.put(id, conn);
                String reply = waiting.remove(id);
                if (reply != null) {
                    conn.send(reply);
                }
            }
        }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onMessage(WebSocket conn, String message) { }
        @Override public void onError(WebSocket conn, Exception ex) { }
        @Override public void onStart() { }
    };

    static {
        socket.start();
    }

    private BotService() {
    }

    static void token(Call call) throws IOException {
        ObjectNode token = Call.JSON.createObjectNode().put("token", UUID.randomUUID().toString()).put("expires_in", 1800);
        call.send(200, "application/json", Call.JSON.writeValueAsBytes(token));
    }

    /**
     * No Authorization header is read here, so any caller may start a conversation or post to one,
     * unlike Direct Line, which requires a bearer secret or token on each call.
     */
    static void directLine(HttpExchange exchange) throws IOException {
        // /v3/directline/conversations[/{id}/activities]; the body is the activity's JSON
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        ObjectNode answer = Call.JSON.createObjectNode();
        if (parts.length == 4) {
            String id = UUID.randomUUID().toString();
            answer.put("conversationId", id).put("token", UUID.randomUUID().toString()).put("expires_in", 1800)
                    .put("streamUrl", "ws://127.0.0.1:" + socket.getPort() + "/" + id).put("referenceGrammarId", id);
        } else {
            JsonNode activity = Call.JSON.readTree(body);
            answer.put("id", parts[4] + "|" + ++watermark);
            if ("message".equals(activity.path("type").asText())) {
                ObjectNode reply = Call.JSON.createObjectNode().put("watermark", String.valueOf(watermark));
                String question = activity.path("text").asText();
                JsonNode named = named(question);
                // The reply activity carries only a type, text, channelData and the optional
                // attachment, unlike Direct Line, whose activities from a bot also carry an id, a
                // timestamp, the sender and the conversation.
                ObjectNode message = reply.putArray("activities").addObject().put("type", "message")
                        .put("text", named != null ? named.path("Title").asText() : "No match for " + question);
                message.putObject("channelData");
                String pid = named != null ? named.path("Pid").asText() : "";
                String type = pid.startsWith("MOV") ? "vod" : pid.startsWith("SER") ? "vod_series" : pid.startsWith("EPI") ? "vod_episode" : null;
                if (type != null) {
                    // a catalogue item is also the reply's one result
                    message.putArray("attachments").addObject().put("contentType", "application/json").put("name", "results")
                            .putObject("content").put("type", "content_list").putArray("data").addObject()
                            .put("id", pid).put("title", named.path("Title").asText()).put("content_type", type)
                            .put("synopsis", named.path("ShortDescription").asText()).put("duration", named.path("Duration").asInt());
                }
                synchronized (streams) {
                    WebSocket stream = streams.get(parts[4]);
                    if (stream != null) {
                        stream.send(Call.JSON.writeValueAsString(reply));
                    } else {
                        waiting.put(parts[4], Call.JSON.writeValueAsString(reply));
                    }
                }
            }
        }
        byte[] bytes = Call.JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonNode named(String question) {
        for (JsonNode content : BackendServer.data().root.path("contents")) {
            String title = content.path("Title").asText();
            if (!title.isEmpty() && question.toLowerCase().contains(title.toLowerCase())) {
                return content;
            }
        }
        return null;
    }
}
