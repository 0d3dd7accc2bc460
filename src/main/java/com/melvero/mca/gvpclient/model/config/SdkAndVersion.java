package com.melvero.mca.gvpclient.model.config;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.Version;

/**
 * Reads the ANDROID_MKT and ANDROID_MIN strings as "sdk,appVersion" pairs, for example "[21,
 * 3.2.0]" gives SDK level 21 and app version "3.2.0".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SdkAndVersion {

    @JsonProperty("ANDROID_MKT")
    public String androidMkt;

    @JsonProperty("ANDROID_MIN")
    public String androidMin;
    
    @JsonProperty("LAUNCHER_URL")
    public String launcherUrl;
    
    /** The undefined value. */
    public static int UNDEFINED = -1;
    
    /** The Constant SEPARATOR. */
    public final String SEPARATOR = ",";
    
    /**
     * Gets the app version.
     *
     * @param version the version
     * @return the app version
     */
    private String getAppVersion(String version){
        // Stays null when the input is null, empty or has no comma.
        String app = null;
        if (!TextUtils.isEmpty(version)){
            if (version.contains(SEPARATOR)){
                int pos = version.indexOf(SEPARATOR);
                // Everything after the first comma is kept, so later commas stay in the app
                // version.
                app = version.substring(pos + 1, version.length());
                app = removeBrackets(app);
            }
        }
        return app;
    }

    /**
     * Gets the sdk version.
     *
     * @param version the version
     * @return the sdk version
     */
    private int getSdkVersion(String version){
        // UNDEFINED (-1) is returned for null, empty or comma-less input.
        int sdk = UNDEFINED;
        if (!TextUtils.isEmpty(version)){
            if (version.contains(SEPARATOR)){
                try{
                    int pos = version.indexOf(SEPARATOR);
                    version = version.substring(0, pos);
                    version = removeBrackets(version);
                    // Throws on non-numeric text such as "[abc,1.0]", which the catch turns into
                    // UNDEFINED.
                    sdk = Integer.valueOf(version);
                }catch(Exception e){
                    sdk = UNDEFINED;
                }
            }
        }
        return sdk;
    }

    /**
     * Removes the brackets.
     *	
     * @param version the version
     * @return the string
     */
    private String removeBrackets(String version){
        // Removes every bracket, not only those at the ends, then trims the spaces around the
        // comma.
        version = version.replace("[", "");
        version = version.replace("]", "");
        return version.trim();
    }
    
    /**
     * Gets the min sdk android.
     *
     * @return the min sdk android
     */
    public int getMinAndroidVersion(){
        return getSdkVersion(androidMin);
    }
    
    /**
     * Gets the min app version.
     *
     * @return the min app version
     */
    public Version getMinAppVersion(){
        return new Version(getAppVersion(androidMin));
    }
    
    /**
     * Gets the mkt sdk android.
     *
     * @return the mkt sdk android
     */
    public int getMktAndroidVersion(){
        return getSdkVersion(androidMkt);
    }
    
    /**
     * Gets the mkt app version.
     *
     * @return the mkt app version
     */
    public Version getMktAppVersion(){
        return new Version(getAppVersion(androidMkt));
    }
    
    @Override
    public String toString() {
        return "VersionKeyValues{"
                + "androidMin=" + androidMin
                + ", androidMkt=" + androidMkt
                + "launcherUrl=" + launcherUrl
                + "}";
    }

}
