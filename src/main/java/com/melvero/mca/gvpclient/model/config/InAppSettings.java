/*
 * Holds the in-app registration settings mapped by Jackson: two URLs and two on/off flags. An
 * absent key leaves a URL null and a flag false, so a missing setting reads as disabled.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This object contains field that has
 * to be serialized automatically by jackson
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InAppSettings {

    @JsonProperty("URL_REGISTRATION")
    public String urlRegistration = null;

    @JsonProperty("URL_REMEMBER_PASSWORD")
    public String urlRememberPassword = null;

    @JsonProperty("WEBVIEW_REGISTRATION")
    public boolean webviewRegistration = false;

    @JsonProperty("AUTOLOGIN_REGISTRATION")
    public boolean autologinRegistration = false;

    public InAppSettings() {
        // empty
    }


    @Override
    public String toString() {
        // Only the first pair of values is separated by spaces alone, and autologinRegistration
        // follows the previous value with no space before it.
        return "InAppSettings [ urlRegistration=" + urlRegistration + " urlRememberPassword=" +urlRememberPassword
                + " webviewRegistration=" + webviewRegistration  + "autologinRegistration=" + autologinRegistration + "]";
    }
}
