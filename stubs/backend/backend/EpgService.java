/*
 * Part of the backend stand-in (see BackendServer): UniAPI EpgService.svc: the EPG version.
 */
package backend;

final class EpgService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        if (method.equals("getepgversion")) {
            // the schedules are made anew each day
            return BackendData.now() / 86400;
        }
        throw new Call.Refusal(404, "Unknown method " + method);
    }
}
