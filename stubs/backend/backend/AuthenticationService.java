/*
 * Part of the backend stand-in (see BackendServer): UniAPI AuthenticationService.svc: anonymous, user and password, password recovery, trusted device, OIDC sign-in and sign-out requests, Amazon token, renew.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

final class AuthenticationService implements BackendServer.Service {

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        InstanceParameterService.instance(call);
        switch (method) {
            case "loginanonymous":
                return data.newToken(null, null);
            case "loginuserpassword": {
                JsonNode user = data.user(call.param("username", ""));
                if (user == null || !user.path("password").asText().equals(call.param("password"))) {
                    // 10: the code whose message the login screen shows under the password field
                    throw new Call.Refusal(10, "Invalid user name or password");
                }
                return data.newToken(user.path("userName").asText(), null);
            }
            case "recoverpassword":
            case "recoverpasswordlink":
                // the mail (with the password or a link to change it) is taken as sent to a known user
                if (data.user(call.param("username", "")) == null) {
                    throw new Call.Refusal(11, "Unknown user");
                }
                return true;
            case "logintrusteddevice": {
                String deviceId = call.param("deviceid", "").toLowerCase();
                String userName = data.trustedUser(deviceId);
                if (userName == null) {
                    throw new Call.Refusal(52, "Device not trusted");
                }
                return data.newToken(userName, deviceId);
            }
            case "buildoidcauthrequest": {
                String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
                return java.util.Map.of("authUrl", BackendServer.baseUrl() + "oidc/login?nonce=" + nonce, "nonce", nonce);
            }
            case "buildoidclogoutrequest": {
                String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
                return java.util.Map.of("LogoutUrl", BackendServer.baseUrl() + "oidc/logout?nonce=" + nonce, "Nonce", nonce);
            }
            case "getamazontoken": {
                // a user whose Amazon account is not linked yet is sent to activate it, a linked one on
                JsonNode user = data.signedInUser(call);
                if (user.path("amazonLinked").asBoolean()) {
                    return java.util.Map.of("Action", "REDIRECT", "Url", "");
                }
                return java.util.Map.of("Action", "ACTIVATE_ACCOUNT",
                        "Url", BackendServer.baseUrl() + "amazon/activate?user=" + user.path("userName").asText());
            }
            case "renew": {
                BackendData.Session session = data.session(call);
                return data.newToken(session.userName(), session.deviceId());
            }
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }
}
