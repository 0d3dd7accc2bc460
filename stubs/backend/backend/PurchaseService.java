/*
 * Part of the backend stand-in (see BackendServer): UniAPI PurchaseService.svc. No payment can be made here: a purchase with the
 * user's purchase PIN, or with none, answers unpaid.
 * The payment methods and the pricing models of a product are read from the data file; a product
 * can be cancelled only when the user holds a right on it (which only a test's own call grants).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PurchaseService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        String userName = data.signedInUser(call).path("userName").asText();
        long productId = Long.parseLong(call.param("productid", "0"));
        switch (method) {
            case "createpurchase":
                // a PIN the request carries (CreatePurchase leaves an empty one out) is checked first (62, a code the app
                // offers to retry), then the payment refused
                if (call.param("pin") != null && !data.signedInUser(call).path("pins").path("purchase").asText().equals(call.param("pin"))) {
                    throw new Call.Refusal(62, "Wrong PIN");
                }
                throw new Call.Refusal(70, "Payment refused");
            case "getavailablepaymentmethods":
                return List.of(Map.of("ID", 1, "Title", "Fatura", "PaymentType", 3, "UserDefault", true, "IsNew", false));
            case "getavailablepricingmodels": {
                List<Map<String, Object>> models = new ArrayList<>();
                // the product type names the kind of content asked for
                String kinds = BackendData.PRODUCT_KINDS.getOrDefault(call.param("producttypeid", ""), "MOV EPI SEA SER");
                for (JsonNode content : data.contents()) {
                    if (BackendData.id(content.path("Pid").asText()) != productId || !kinds.contains(content.path("Pid").asText().replaceAll("\\d", ""))) {
                        continue;
                    }
                    for (JsonNode pid : content.path("Relations").path("PricingModelPids")) {
                        JsonNode pricing = data.content(pid.asText());
                        if (pricing != null) {
                            models.add(Map.of("ID", BackendData.id(pricing.path("Pid").asText()),
                                    "Title", pricing.path("Title").asText(), "Price", pricing.path("Price").asDouble(),
                                    "RecurrenceType", pricing.path("RecurrenceType").asInt(), "Isrecurring", false,
                                    "UserType", 1, "Quality", 1, "Chargingclass", pricing.path("Pid").asText()));
                        }
                    }
                }
                return models;
            }
            case "cancelproduct":
                if (!data.rights(userName).contains(productId)) {
                    throw new Call.Refusal(128, "Nothing to cancel");
                }
                if (!data.signedInUser(call).path("pins").path("purchase").asText().equals(call.param("pin"))) {
                    throw new Call.Refusal(62, "Wrong PIN");
                }
                data.revokeRight(userName, productId);
                return Map.of("ID", productId, "Type", call.intParam("producttypeid", 0), "PurchaseStatus", 3);
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }
}
