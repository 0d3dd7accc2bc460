/*
 * Part of the backend stand-in (see BackendServer): its data file (stubs/backend/data.json, or the
 * file named by -Dbackend.data) and the state the answers change: tokens, trusted devices, rights.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class BackendData {

    /** A signed-in device: the user's name, or null for an anonymous session. */
    record Session(String userName, String deviceId, long expiration) {
    }

    final JsonNode root;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> trustedDevices = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> rights = new ConcurrentHashMap<>();
    private final Map<String, Long> changes = new ConcurrentHashMap<>();
    private final long started = now();

    private BackendData(JsonNode root) {
        this.root = root;
    }

    static BackendData load() throws IOException {
        String path = System.getProperty("backend.data");
        File file = new File(path != null ? path : "stubs/backend/data.json");
        if (path == null && !file.exists()) {
            // started from a build folder below the project
            file = new File(System.getProperty("user.dir")).getParentFile().toPath().resolve("stubs/backend/data.json").toFile();
        }
        return new BackendData(Call.JSON.readTree(file));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    JsonNode user(String userName) {
        for (JsonNode user : root.path("users")) {
            if (user.path("userName").asText().equalsIgnoreCase(userName)) {
                return user;
            }
        }
        return null;
    }

    Map<String, Object> newToken(String userName, String deviceId) {
        long expiration = now() + root.path("tokenLifetimeSeconds").asLong(86400);
        // an anonymous token starts with "AN_", as the app tells anonymous sessions apart; the app
        // sends tokens lower-cased, so they are kept and looked up lower-cased
        String token = (userName == null ? "AN_" : "") + UUID.randomUUID().toString().replace("-", "");
        sessions.put(token.toLowerCase(), new Session(userName, deviceId, expiration));
        return Map.of("Token", token, "Expiration", expiration);
    }

    /** The session of the call's token; refused when the token is unknown or has expired. */
    Session session(Call call) throws Call.Refusal {
        String token = call.param("token");
        Session session = token == null ? null : sessions.get(token.toLowerCase());
        if (session == null || session.expiration() < now()) {
            throw new Call.Refusal(20, "Invalid or expired token");
        }
        return session;
    }

    /** Whether a token was issued here and has not expired. */
    boolean isToken(String token) {
        Session session = token == null ? null : sessions.get(token.toLowerCase());
        return session != null && session.expiration() >= now();
    }

    /** The user of the call's token; refused for an anonymous session. */
    JsonNode signedInUser(Call call) throws Call.Refusal {
        Session session = session(call);
        if (session.userName() == null) {
            throw new Call.Refusal(21, "Anonymous session");
        }
        return user(session.userName());
    }

    void trustDevice(String deviceId, String userName) {
        trustedDevices.put(deviceId, userName);
    }

    String trustedUser(String deviceId) {
        return deviceId == null ? null : trustedDevices.get(deviceId);
    }

    /** The ids of the devices the user trusts. */
    List<String> trustedDevices(String userName) {
        List<String> devices = new ArrayList<>();
        trustedDevices.forEach((device, user) -> {
            if (user.equalsIgnoreCase(userName)) {
                devices.add(device);
            }
        });
        return devices;
    }

    void removeTrustedDevice(String deviceId) {
        trustedDevices.remove(deviceId);
    }

    void grantRight(String userName, long productId) {
        rights.computeIfAbsent(userName.toLowerCase(), k -> new HashSet<>()).add(productId);
        changes.put("Rights", now());
    }

    /** Marks a user list (Pins, Recordings...) as changed now. */
    void changedNow(String list) {
        changes.put(list, now());
    }

    void revokeRight(String userName, long productId) {
        rights.getOrDefault(userName.toLowerCase(), new HashSet<>()).remove(productId);
        changes.put("Rights", now());
    }

    /** When a user list (Pins, Rights...) last changed. */
    long changed(String list) {
        return changes.getOrDefault(list, started);
    }

    Set<Long> rights(String userName) {
        return userName == null ? Set.of() : rights.getOrDefault(userName.toLowerCase(), Set.of());
    }

    /** The catalogue items (channels, programmes, movies, series...) in the data file. */
    List<JsonNode> contents() {
        List<JsonNode> list = new ArrayList<>();
        root.path("contents").forEach(list::add);
        return list;
    }

    JsonNode content(String pid) {
        for (JsonNode item : root.path("contents")) {
            if (item.path("Pid").asText().equalsIgnoreCase(pid)) {
                return item;
            }
        }
        return null;
    }

    /** A content is free when no pricing model is named in its relations. */
    static boolean isFree(JsonNode item) {
        JsonNode pricing = item.path("Relations").path("PricingModelPids");
        return !(pricing instanceof ArrayNode) || pricing.size() == 0;
    }

    /** The pid prefixes of a product type's contents (2 a movie or episode, 6 a season, 7 a series). */
    static final Map<String, String> PRODUCT_KINDS = Map.of("2", "MOV EPI", "6", "SEA", "7", "SER");

    /** The numeric id inside a pid such as "MOV12". */
    static long id(String pid) {
        String digits = pid.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
