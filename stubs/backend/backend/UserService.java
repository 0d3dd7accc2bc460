/*
 * Part of the backend stand-in (see BackendServer): UniAPI UserService.svc: the signed-in user, services (and their agreements), timestamps, rights, tags (list, tag, untag), rented movies, PINs (check, enable, change) and preferences.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        BackendData.Session session = data.session(call);
        switch (method) {
            case "getusertimestamps": {
                // every list is as old as the server, the rights as new as their last change
                Map<String, Object> stamps = new LinkedHashMap<>();
                for (String name : new String[]{"Pins", "Recordings", "Rights", "Services", "Tags", "Resumes"}) {
                    stamps.put(name, data.changed(name));
                }
                return stamps;
            }
            case "getuser":
                return data.signedInUser(call).path("user");
            case "getuserservices":
                return session.userName() == null ? List.of() : data.signedInUser(call).path("services");
            case "acceptservicesagreement": {
                // the user's services of the ids asked for have their agreement accepted from now on
                List<String> ids = List.of(call.param("serviceids", "").split(","));
                for (JsonNode service : data.signedInUser(call).path("services")) {
                    if (ids.contains(service.path("ID").asText())) {
                        ((ObjectNode) service).put("AgreementAccepted", true);
                    }
                }
                data.changedNow("Services");
                return data.signedInUser(call).path("services");
            }
            case "getuserrights": {
                List<Map<String, Object>> rights = new ArrayList<>();
                for (long id : data.rights(session.userName())) {
                    rights.add(Map.of("CatalogItemId", id, "CatalogItemType", 1, "StatusId", 1, "EndDate", BackendData.now() + 30 * 86400));
                }
                // the packages the user subscribes to (CatalogItemType SUBSCRIPTION)
                if (session.userName() != null) {
                    for (JsonNode id : data.signedInUser(call).path("subscriptions")) {
                        rights.add(Map.of("CatalogItemId", id.asLong(), "CatalogItemType", 132, "StatusId", 1, "EndDate", BackendData.now() + 30 * 86400));
                    }
                }
                return Map.of("Offset", 0, "Limit", rights.size(), "Count", rights.size(), "List", rights);
            }
            case "checkpin":
                return checkPin(call);
            case "enablepin":
                return checkPin(call);
            case "changepin":
                if (!checkPin(call)) {
                    throw new Call.Refusal(60, "Wrong PIN");
                }
                return setPin(call, call.param("newpin"));
            case "changepinwithcredentials":
                // the credentials are the token of a user-password login of the same user
                if (!data.isToken(call.param("credentialstoken"))) {
                    throw new Call.Refusal(20, "Invalid or expired credentials");
                }
                return setPin(call, call.param("newpin"));
            case "getusertags": {
                // the user's tags (data file) of the asked tag types, on contents of the asked types
                List<String> tagTypes = List.of(call.param("tagtype", "").split(","));
                List<String> contentTypes = List.of(call.param("typefilter", "").split(","));
                List<Map<String, Object>> tags = new ArrayList<>();
                for (JsonNode tag : data.signedInUser(call).path("tags")) {
                    JsonNode content = data.content(tag.path("Pid").asText());
                    Map<String, Object> item = item(content);
                    if (tagTypes.contains(tag.path("Type").asText()) && contentTypes.contains(String.valueOf(item.get("Type")))) {
                        tags.add(Map.of("TaggedContentID", item.get("ID"), "TaggedContent", item, "UserId", data.signedInUser(call).path("user").path("ID").asLong(),
                                "Tags", List.of(Map.of("Type", tag.path("Type").asInt(), "Value", true, "CreationDate", BackendData.now()))));
                    }
                }
                return Map.of("Offset", 0, "Limit", tags.size(), "Count", tags.size(), "List", tags);
            }
            case "getmoviestags": {
                // the user's tags (data file, and those set here) of the asked tag types
                List<String> tagTypes = List.of(call.param("tagtype", "").split(","));
                List<Map<String, Object>> tags = new ArrayList<>();
                for (JsonNode tag : data.signedInUser(call).path("tags")) {
                    if (tagTypes.contains(tag.path("Type").asText())) {
                        String pid = tag.path("Pid").asText();
                        tags.add(Map.of("MovieId", BackendData.id(pid), "MovieType", item(data.content(pid)).get("Type"),
                                "TagType", tag.path("Type").asInt(), "TagValue", "true"));
                    }
                }
                return Map.of("Offset", 0, "Limit", tags.size(), "Count", tags.size(), "List", tags);
            }
            case "tagproduct":
            case "untagproduct": {
                // the product of that type gets or loses the tag type
                String prefixes = BackendData.PRODUCT_KINDS.getOrDefault(call.param("producttype"), "");
                com.fasterxml.jackson.databind.node.ArrayNode tags = ((ObjectNode) data.signedInUser(call)).withArray("tags");
                for (int i = tags.size() - 1; i >= 0; i--) {
                    if (tags.get(i).path("Type").asText().equals(call.param("tagtype"))
                            && String.valueOf(BackendData.id(tags.get(i).path("Pid").asText())).equals(call.param("productid"))) {
                        tags.remove(i);
                    }
                }
                for (JsonNode content : data.contents()) {
                    String pid = content.path("Pid").asText();
                    if (method.equals("tagproduct") && pid.length() > 3 && prefixes.contains(pid.substring(0, 3))
                            && String.valueOf(BackendData.id(pid)).equals(call.param("productid"))) {
                        tags.addObject().put("Pid", pid).put("Type", Integer.parseInt(call.param("tagtype")));
                        data.changedNow("Tags");
                        return item(content);
                    }
                }
                data.changedNow("Tags");
                return method.equals("untagproduct");
            }
            case "getuserrentedproducts": {
                // the movies with a pricing model the user holds a right on, rented until the right ends
                List<Map<String, Object>> products = new ArrayList<>();
                for (long id : data.rights(session.userName())) {
                    for (JsonNode content : data.contents()) {
                        if (BackendData.id(content.path("Pid").asText()) == id && content.path("Pid").asText().startsWith("MOV") && !BackendData.isFree(content)) {
                            Map<String, Object> movie = new LinkedHashMap<>(item(content));
                            movie.put("CanWatch", Map.of("MovieAccessReason", 2, "SourceProductType", 2, "SourceProductId", id,
                                    "StartDate", BackendData.now(), "ExpirationDate", BackendData.now() + 30 * 86400));
                            products.add(Map.of("ProductType", 2, "Movie", movie));
                        }
                    }
                }
                return Map.of("Offset", 0, "Limit", products.size(), "Count", products.size(), "List", products);
            }
            case "getuserpreference":
                return preferences.getOrDefault(session.userName() + "/" + call.param("name"), false);
            case "setuserpreference":
                preferences.put(session.userName() + "/" + call.param("name"), Boolean.parseBoolean(call.param("value")));
                return true;
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }

    /** The users' preferences (user/name), as they set them; false until set. */
    private static final Map<String, Boolean> preferences = new java.util.concurrent.ConcurrentHashMap<>();

    /** A movie, series, season or episode of the data file as UniAPI lists it; its type comes from its pid. */
    private static Map<String, Object> item(JsonNode content) {
        String pid = content.path("Pid").asText();
        int type = pid.startsWith("MOV") ? 1 : pid.startsWith("SER") ? 2 : pid.startsWith("SEA") ? 3 : pid.startsWith("EPI") ? 4 : 0;
        return Map.of("ID", BackendData.id(pid), "Title", content.path("Title").asText(), "Type", type,
                "ShortDescription", content.path("ShortDescription").asText(), "Duration", content.path("Duration").asInt(-1));
    }

    private static String pinType(Call call) {
        return call.param("pintype", "1").equals("2") ? "purchase" : "parental";
    }

    private static boolean checkPin(Call call) throws Call.Refusal {
        JsonNode pins = BackendServer.data().signedInUser(call).path("pins");
        return pins.path(pinType(call)).asText().equals(call.param("pin"));
    }

    /** The user's PIN of the call's type becomes newPin, which must be four digits. */
    private static boolean setPin(Call call, String newPin) throws Call.Refusal {
        if (newPin == null || !newPin.matches("[0-9]{4}")) {
            throw new Call.Refusal(61, "The PIN must have four digits");
        }
        BackendData data = BackendServer.data();
        ((ObjectNode) data.signedInUser(call).path("pins")).put(pinType(call), newPin);
        data.changedNow("Pins");
        return true;
    }
}
