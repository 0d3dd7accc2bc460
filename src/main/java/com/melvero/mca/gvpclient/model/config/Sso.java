/*
 * Carries single sign-on settings that Jackson fills from the keys shown, ignoring any others;
 * externalAuth starts as false and the three URL fields stay null unless their keys are present.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Single Sign On configuration properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sso {

  /** Specifies if it's possible to user login externally. */
  @JsonProperty("EXTERNAL_AUTH")
  public Boolean externalAuth = false;

  @JsonProperty("EXTERNAL_AUTH_TV_REGISTER")
  public String externalAuthTVRegisterUrl;

  @JsonProperty("EXTERNAL_AUTH_PASSWORD_RECOVERY")
  public String externalAuthPasswordRecoveryUrl;

  @JsonProperty("EXTERNAL_AUTH_PASSWORD_CHANGE")
  public String externalAuthPasswordChangeUrl;

  @Override
  public String toString() {
    // Labels drop the Url suffix of the field names, e.g. externalAuthTVRegister= prints the value
    // of externalAuthTVRegisterUrl.
    return "Sso [ externalAuth=" + externalAuth 
        + ", externalAuthTVRegister=" + externalAuthTVRegisterUrl 
        + ", externalAuthPasswordRecovery=" + externalAuthPasswordRecoveryUrl 
        + ", externalAuthPasswordChange=" + externalAuthPasswordChangeUrl + "]";
  }
}
