/*
 * Part of the backend stand-in (see BackendServer): UniAPI ConfigurationService.svc.
 */
package backend;

final class ConfigurationService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        if (method.equals("getinstancesettings")) {
            return InstanceParameterService.instance(call).path("instanceSettings");
        }
        throw new Call.Refusal(404, "Unknown method " + method);
    }
}
