package com.melvero.mca.go.login.activities.hybridge;

/**
 * Action names and JSON keys for hybridge messages. The values are compared as text, so changing a
 * string changes the JSON that is read or written.
 */
public class LoginHybridgeKeys
{
	// actions
	public static final String ACTION_LOGIN_OIDC        = "login_oidc";
	public static final String ACTION_LOGOUT_OIDC       = "logout_oidc";
	public static final String ACTION_REGISTER_AUTOLOGIN= "register_autologin";
	public static final String ACTION_REGISTER_WELCOME  = "register_welcome";
	public static final String ACTION_REGISTER_CLOSE    = "register_close";
    
    // standard keys for all actions response (JSON)
    public static final String JSON_KEY_ACTION = "action";
    
    // keys needed for autologin response (JSON)
    public static final String JSON_TOKEN           = "token";
	public static final String JSON_EXPIRATION      = "expiration";
    public static final String JSON_STATUS          = "status";

	// keys needed for register welcome response (JSON)
	public static final String JSON_USER_NAME = "register_user_name";
}
