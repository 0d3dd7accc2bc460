/*
 * Part of the backend stand-in (see BackendServer): UniAPI RegistrationService.svc: trusted devices of the signed-in user.
 */
package backend;

final class RegistrationService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        String userName = data.signedInUser(call).path("userName").asText();
        String deviceId = call.param("trusteddeviceid", "").toLowerCase();
        switch (method) {
            case "registertrusteddevice":
                if (deviceId.isEmpty()) {
                    throw new Call.Refusal(30, "No device id");
                }
                data.trustDevice(deviceId, userName);
                return true;
            case "removetrusteddevice":
                data.removeTrustedDevice(deviceId);
                return true;
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }
}
