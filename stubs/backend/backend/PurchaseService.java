/*
 * Part of the backend stand-in (see BackendServer): UniAPI PurchaseService.svc. No payment can be made here: a purchase answers unpaid.
 */
package backend;

final class PurchaseService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendServer.data().signedInUser(call);
        if (method.equals("createpurchase")) {
            throw new Call.Refusal(70, "Payment refused");
        }
        throw new Call.Refusal(404, "Unknown method " + method);
    }
}
