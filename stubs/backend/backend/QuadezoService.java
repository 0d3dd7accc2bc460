/*
 * Part of the backend stand-in (see BackendServer): the Quadezo content API
 * ({contentUrl}/{instance}/default/{language}/...): contents/all, contents?pids, content/{pid}/children, contents/children?pids,
 * search, relatedcontents and pagedschedules, filtered by content types and ca_* attributes, paged.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QuadezoService {

    private QuadezoService() {
    }

    static void answer(Call call) throws IOException {
        // /content/{instance}/default/{language}/{endpoint}
        String[] parts = call.path.split("/", 6);
        String instance = BackendServer.data().root.path("instance").path("id").asText();
        if (parts.length < 6 || !parts[2].equals(instance)) {
            call.send(404, "text/plain", "no such instance".getBytes());
            return;
        }
        String endpoint = parts[5];
        BackendData data = BackendServer.data();
        Object content;
        if (endpoint.equals("contents/all")) {
            content = page(call, filter(call, data.contents()));
        } else if (endpoint.equals("contents")) {
            List<JsonNode> items = new ArrayList<>();
            for (String pid : call.param("pids", "").split(",")) {
                JsonNode item = data.content(pid);
                if (item == null) {
                    item = Schedules.byPid(pid);
                }
                if (item != null) {
                    items.add(item);
                }
            }
            content = items;
        } else if (endpoint.startsWith("content/") && endpoint.endsWith("/children")) {
            content = page(call, filter(call, children(data, endpoint.substring("content/".length(), endpoint.length() - "/children".length()))));
        } else if (endpoint.equals("contents/children")) {
            // one page of children for each of the pids, under its pid
            List<JsonNode> pages = new ArrayList<>();
            for (String pid : call.param("pids", "").split(",")) {
                pages.add(page(call, filter(call, children(data, pid))).put("Pid", pid));
            }
            content = pages;
        } else if (endpoint.equals("search")) {
            String term = call.param("term", "").toLowerCase();
            List<JsonNode> found = new ArrayList<>();
            boolean byGenre = call.param("searchfields", "").toLowerCase().contains("genre");
            for (JsonNode item : filter(call, data.contents())) {
                String text = byGenre ? "" : item.path("Title").asText();
                // searchfields=Genre looks the term up among the titles of the item's genres
                for (JsonNode genre : byGenre ? item.path("Relations").path("GenrePids") : Call.JSON.createArrayNode()) {
                    JsonNode node = data.content(genre.asText());
                    text += node == null ? "" : node.path("Title").asText() + "\n";
                }
                if (!term.isEmpty() && text.toLowerCase().contains(term)) {
                    found.add(item);
                }
            }
            content = page(call, found);
        } else if (endpoint.equals("relatedcontents")) {
            // the medias of each source pid, of the requested content types, with their source
            List<JsonNode> related = new ArrayList<>();
            for (String pid : call.param("sourcepids", "").split(",")) {
                JsonNode source = data.content(pid);
                if (source == null) {
                    continue;
                }
                List<JsonNode> medias = new ArrayList<>();
                for (JsonNode mediaPid : source.path("Relations").path("MediaPids")) {
                    JsonNode media = data.content(mediaPid.asText());
                    if (media != null) {
                        medias.add(media);
                    }
                }
                for (JsonNode media : filter(call, medias)) {
                    ObjectNode relation = Call.JSON.createObjectNode().put("Relation", "Media").put("SourcePid", source.path("Pid").asText());
                    related.add(relation.set("Content", media));
                }
            }
            content = page(call, related);
        } else if (endpoint.equals("pagedschedules") || endpoint.equals("schedules")) {
            content = page(call, Schedules.between(call.param("livechannelpids", ""),
                    Long.parseLong(call.param("starttime", "0")), Long.parseLong(call.param("endtime", "0"))));
        } else {
            call.send(404, "text/plain", "no such endpoint".getBytes());
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("StatusCode", 0);
        body.put("HttpStatusCode", 200);
        body.put("Severity", 0);
        body.put("StatusMessage", "");
        body.put("Content", content);
        call.json(body);
    }

    /** The contents that the content of the pid names as its children. */
    private static List<JsonNode> children(BackendData data, String pid) {
        JsonNode parent = data.content(pid);
        List<JsonNode> children = new ArrayList<>();
        if (parent != null) {
            for (JsonNode childPid : parent.path("Relations").path("ChildPids")) {
                JsonNode child = data.content(childPid.asText());
                if (child != null) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    /** Keeps the items of the requested content types whose ca_* attributes match the request. */
    static List<JsonNode> filter(Call call, List<JsonNode> items) {
        String types = call.param("contenttypes", "");
        List<String> wanted = types.isEmpty() ? List.of() : Arrays.asList(types.toLowerCase().split(","));
        List<JsonNode> kept = new ArrayList<>();
        for (JsonNode item : items) {
            String type = item.path("Pid").asText().replaceAll("\\d.*", "").toLowerCase();
            if ((wanted.isEmpty() || wanted.contains(type)) && attributesMatch(call, item)) {
                kept.add(item);
            }
        }
        String order = call.param("orderby", "contentorder").toLowerCase();
        if (order.startsWith("title")) {
            kept.sort(Comparator.comparing(item -> item.path("Title").asText()));
        } else if (order.startsWith("contentorder")) {
            kept.sort(Comparator.comparingInt(item -> item.path("ContentOrder").asInt(item.path("ChannelNumber").asInt())));
        }
        return kept;
    }

    /**
     * Each ca_* parameter lists alternatives ("null|601"); the item's attribute must hold one of
     * them. An item without the attribute holds "null" and "false".
     */
    private static boolean attributesMatch(Call call, JsonNode item) {
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (!param.getKey().startsWith("ca_")) {
                continue;
            }
            JsonNode attribute = null;
            for (Map.Entry<String, JsonNode> field : iterable(item.path("Attributes"))) {
                if (field.getKey().equalsIgnoreCase(param.getKey())) {
                    attribute = field.getValue();
                }
            }
            List<String> held = new ArrayList<>();
            if (attribute == null || attribute.isNull()) {
                held.addAll(List.of("null", "false"));
            } else if (attribute.isArray()) {
                attribute.forEach(value -> held.add(value.asText().toLowerCase()));
            } else {
                held.add(attribute.asText().toLowerCase());
            }
            boolean matched = false;
            for (String alternative : param.getValue().toLowerCase().split("\\|")) {
                matched |= held.contains(alternative);
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    private static Iterable<Map.Entry<String, JsonNode>> iterable(JsonNode node) {
        return node::fields;
    }

    /** One page of the list: {Offset, Limit, Count, List}. */
    static ObjectNode page(Call call, List<? extends JsonNode> items) {
        int offset = Math.max(0, call.intParam("offset", 0));
        int limit = call.intParam("limit", 1000);
        ObjectNode page = Call.JSON.createObjectNode();
        page.put("Offset", offset);
        page.put("Limit", limit);
        page.put("Count", items.size());
        page.putArray("List").addAll(items.subList(Math.min(offset, items.size()), Math.min(offset + Math.max(limit, 0), items.size())));
        return page;
    }
}
