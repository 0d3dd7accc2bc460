/*
 * Holds service endpoints, API version and locale values as public static mutable strings shared
 * across the process.
 */
package app.aura.api;

public class ServiceUrls {

    public static String apiBaseUrl = "https://api.tvservice.example/service3.0/";
    /**
     * Kept separate from the version segment inside mobileBaseUrl, so changing one leaves the
     * other as is.
     */
    public static String apiVersion = "25";

    public static String mobileBaseUrl = "https://mobile.tvservice.example/25/android/v8.3.0/";
    public static String emptyValue = "";
    public static String contentBaseUrl = "http://contentapi.cdn.example/";
    public static String language = "pt-BR";
    public static String deviceKey = "YOUR_CAST_APP_ID";
    public static String locale = "pt_BR";


}
