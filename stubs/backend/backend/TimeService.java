/*
 * Part of the backend stand-in (see BackendServer): UniAPI TimeService.svc.
 */
package backend;

final class TimeService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        if (method.equals("gettime")) {
            return BackendData.now();
        }
        throw new Call.Refusal(404, "Unknown method " + method);
    }
}
