/*
 * Holds one device and service configuration and builds endpoint URLs from it. Construction
 * resolves a persisted device id, detects the device type, reads manufacturer and model, and then
 * initialize stores the fields and builds quadezoUrl. Setters for instanceId, language and
 * serviceUrl rebuild quadezoUrl; the first two also clear cwUrl, which resolveCwResource rebuilds
 * lazily from keyValues. The futSettings, instanceSettings, keyValues and serverTimeOffset fields
 * are static, so every instance and the static time helpers read and write the same values.
 */
package app.aura.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.melvero.mca.gvpclient.model.InstanceSettings;
import com.melvero.mca.gvpclient.model.config.ChannelMap;
import com.melvero.mca.gvpclient.model.config.FutSettings;
import com.melvero.mca.gvpclient.model.config.KeyValues;

import app.gvp.util.JoinUtils;
import app.gvp.util.ListStringUtils;

import java.util.Locale;
import java.util.UUID;

public class GvpConfiguration {
    public static final String className = GvpConfiguration.class.getSimpleName();
    /**
     * Static and shared by all instances. It stays null until setFutSettings is called, so the
     * methods that read it check for null first.
     */
    public static FutSettings futSettings = null;
    public static InstanceSettings instanceSettings = new InstanceSettings();
    public static KeyValues keyValues = new KeyValues();
    public static long serverTimeOffset = 0;
    /**
     * Ids that isValidDeviceId rejects. The comparison ignores case.
     */
    public static final String[] invalidDeviceIds = new String[]{"000000000000000", "unknown", "8f20eee588c8d7d2", "9774d56d682e549c"};
    public String apiUrl;
    public String brand;
    public String clientKey;
    public String clientSecret;
    public String contentWiseUrl;
    public String country;
    /**
     * Base content URL that still contains the CW_RESOURCE slot. It is null until
     * updateContentWiseUrls runs, and setLanguage and setInstanceId set it back to null.
     */
    public String cwUrl;
    /**
     * detectDeviceType sets 601 for tablets and 501 otherwise; buildUxrefKey also checks for 130.
     */
    public int deviceType;
    public String deviceId;
    public String sessionId;
    public String serviceUrl;
    /**
     * Set by buildQuadezoUrl. It can be null when both serviceUrl and apiUrl are null.
     */
    public String quadezoUrl;
    public String imageUrls;
    public int instanceId;
    public String language;
    public String model;

    public final void initialize(String apiUrl, String serviceUrl, int instanceId, String country, String language,
                                 String clientKey, String clientSecret, String deviceId, int deviceType, String brand, String model) {
        this.instanceId = instanceId;
        this.country = country;
        this.language = language;
        this.apiUrl = apiUrl;
        // instanceId, language and apiUrl are assigned before this call because setServiceUrl
        // rebuilds quadezoUrl from them.
        setServiceUrl(serviceUrl);
        this.quadezoUrl = buildQuadezoUrl();
        this.clientKey = clientKey;
        this.clientSecret = clientSecret;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.brand = brand;
        this.model = model;
    }

    public String getClientKey() {
        return this.clientSecret;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDisplayName() {
        // The brand is prefixed only when the model does not already contain it. For example,
        // brand ACME with model X1 gives "ACME X1", while model "ACME X1" is kept unchanged. Both
        // values come from Build upper-cased with Locale.US, so the contains check compares the
        // same case.
        return JoinUtils.stripUnsafeChars(!this.model.contains(this.brand) ? this.brand + " " + this.model : this.model);
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getModel() {
        return this.model;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getDeviceTypeString() {
        return String.valueOf(this.deviceType);
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public FutSettings getFutSettings() {
        return futSettings;
    }

    public int getInstanceId() {
        return this.instanceId;
    }

    public String getInstanceIdString() {
        return String.valueOf(this.instanceId);
    }

    public InstanceSettings getInstanceSettings() {
        return instanceSettings;
    }

    /**
     * Returns an empty string instead of null, as getQuadezoUrlOrEmpty and getApiUrl also do.
     */
    public String getServiceUrl() {
        String str = this.serviceUrl;
        return str == null ? "" : str;
    }

    public String getQuadezoUrlOrEmpty() {
        String str = this.quadezoUrl;
        return str == null ? "" : str;
    }

    public KeyValues getKeyValues() {
        return keyValues;
    }

    /**
     * Does nothing unless keyValues.global.recomm exists, so cwUrl can stay null. Otherwise it
     * normalises the recommendation host for the current device type and appends the instance and
     * language path.
     */
    public final void updateContentWiseUrls() {
        KeyValues keyValues2 = keyValues;
        if (keyValues2 != null && keyValues2.global != null && keyValues2.global.recomm != null) {
            String contentWiseUrl = keyValues2.global.recomm.getContentWiseUrl(getDeviceType());
            this.contentWiseUrl = contentWiseUrl;
            if (contentWiseUrl == null) {
                contentWiseUrl = "recse-br.cdn.example";
            }
            this.contentWiseUrl = contentWiseUrl;
            if (contentWiseUrl.indexOf("http") == -1) {
                this.contentWiseUrl = "http://" + this.contentWiseUrl;
            }
            if (this.contentWiseUrl.endsWith("/")) {
                // Removes one trailing slash so the appended path does not begin with a double
                // slash.
                this.contentWiseUrl = this.contentWiseUrl.replaceAll("/$", "");
            }
            int instanceId2 = this.instanceId;
            if (instanceId2 <= 0) {
                instanceId2 = 25;
            }
            String str = this.language;
            if (str == null) {
                str = "pt-BR";
            }
            this.cwUrl = this.contentWiseUrl + "/CW_RESOURCE/" + instanceId2 + "/default/" + str + "/";
        }
    }

    /**
     * Returns false for null, for an empty string and for any entry of invalidDeviceIds; any other
     * string counts as valid.
     */
    public static boolean isValidDeviceId(String deviceId2) {
        if (deviceId2 != null && !deviceId2.isEmpty()) {
            for (String str : invalidDeviceIds) {
                if (str.equalsIgnoreCase(deviceId2)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static String getDefaultDeviceId(Context context) {
        // Neither argument passes isValidDeviceId. On first use the serial part therefore becomes
        // the fixed zero placeholder and the fallback part a random UUID.
        return resolveDeviceId(context, "000000000000000", "unknown");
    }

    // Returns the persisted device id, building and storing one on first use
    public static String resolveDeviceId(Context context, String serial, String fallback) {
        String did;
        // Mode 0 is MODE_PRIVATE. The id is cached under the key "did", so later calls return the
        // stored value whatever serial or fallback they pass.
        SharedPreferences settings = context.getSharedPreferences("gvp.xml", 0);
        String did2 = settings.getString("did", null);
        if (did2 == null) {
            did = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // On API 28 or lower, or when ANDROID_ID is invalid, the id is built as
            // serial-androidId-fallback. Each invalid part is replaced: serial by the fixed zero
            // placeholder, androidId and fallback by separate random UUIDs.
            if (Build.VERSION.SDK_INT <= 28 || !isValidDeviceId(did)) {
                String did3 = serial;
                if (!isValidDeviceId(did3)) {
                    did3 = "000000000000000";
                }
                String did4 = did;
                if (!isValidDeviceId(did4)) {
                    did4 = UUID.randomUUID().toString();
                }
                did = did3 + "-" + did4 + "-" + (!isValidDeviceId(fallback) ? UUID.randomUUID().toString() : fallback);
            }
            // commit writes synchronously, so the id is stored before it is returned.
            settings.edit().putString("did", did).commit();
        } else {
            did = did2;
        }
        return did;
    }

    public static GvpConfiguration create(Context context, String serial, String fallback, String clientKey, String clientSecret) {
        // Uses fixed defaults: instance 25, country br and language pt-BR. serviceUrl is null, so
        // buildQuadezoUrl derives quadezoUrl from apiUrl.
        return new GvpConfiguration(context, "https://ucand.tvplay.example/service/", null, 25, "br", serial, fallback, "pt-BR", clientKey, clientSecret);
    }

    /**
     * serverTime is in seconds, and the offset is server time minus local time. For example,
     * server 1000 with local 990 gives 10; getServerTimeSeconds adds 10 and getServerTimeMillis
     * adds 10000.
     */
    public static void setServerTimeOffset(long serverTime) {
        long currentTime = System.currentTimeMillis() / 1000;
        serverTimeOffset = serverTime - currentTime;
    }

    public static long getServerTimeSeconds() {
        return (System.currentTimeMillis() / 1000) + serverTimeOffset;
    }

    public static long getServerTimeMillis() {
        return System.currentTimeMillis() + (serverTimeOffset * 1000);
    }

    public final int detectDeviceType(Context context) {
        return ListStringUtils.isTablet(context) ? 601 : 501;
    }

    public final String readManufacturer() {
        return Build.MANUFACTURER.toUpperCase(Locale.US);
    }

    public final String readModel() {
        return Build.MODEL.toUpperCase(Locale.US);
    }

    public GvpConfiguration(Context context, String apiUrl, String serviceUrl, int instanceId, String country,
                            String serial, String fallback, String language, String imageUrls, String clientKey, String clientSecret) {
        String resolvedDeviceId = resolveDeviceId(context, serial, fallback);
        initialize(apiUrl, serviceUrl, instanceId, country, language, clientKey, clientSecret, resolvedDeviceId, detectDeviceType(context), readManufacturer(), readModel());
        this.imageUrls = imageUrls;
    }

    public GvpConfiguration(Context context, String apiUrl, String serviceUrl, int instanceId, String country,
                            String serial, String fallback, String language, String clientKey, String clientSecret) {
        String resolvedDeviceId = resolveDeviceId(context, serial, fallback);
        initialize(apiUrl, serviceUrl, instanceId, country, language, clientKey, clientSecret, resolvedDeviceId, detectDeviceType(context), readManufacturer(), readModel());
    }

    public String getApiUrl() {
        String str = this.apiUrl;
        return str == null ? "" : str;
    }

    /**
     * Compares only apiUrl (null-safe), instanceId and deviceType. obj is cast directly, so it
     * must be a GvpConfiguration or null.
     */
    public boolean equals(Object obj) {
        GvpConfiguration config = (GvpConfiguration) obj;
        return config != null
                && isSameString(config.apiUrl, this.apiUrl)
                && config.instanceId == this.instanceId
                && config.deviceType == this.deviceType;
    }

    public final boolean isSameString(String str1, String str2) {
        // Two nulls count as equal, and a null never equals a non-null string.
        return str1 == str2 || (str1 != null && str1.equals(str2));
    }

    public String getCaDeviceTypes() {
        // Always starts with "null|" and the device type, then appends futDeviceTypes when it is
        // set and non-empty. For example, 501 with futDeviceTypes X gives "null|501|X".
        String result = "null|" + getDeviceTypeString();

        if (futSettings != null && futSettings.futDeviceTypes != null) {
            if (!futSettings.futDeviceTypes.isEmpty()) {
                result = result + "|" + futSettings.futDeviceTypes;
            }
        }

        String message = "[getCaDeviceTypes]: " + result + " - sFutSettings[" + futSettings + "]";
        return result;
    }

    public String getCaDeviceTypesForLiveChannels() {
        // Same as getCaDeviceTypes but without the leading "null|", so the example gives "501|X".
        String result = getDeviceTypeString();

        if (futSettings != null && futSettings.futDeviceTypes != null) {
            if (!futSettings.futDeviceTypes.isEmpty()) {
                result = result + "|" + futSettings.futDeviceTypes;
            }
        }

        String message = "[getCaDeviceTypesForLiveChannels]: " + result + " - sFutSettings[" + futSettings + "]";
        return result;
    }

    public void setImageUrls(String str) {
        this.imageUrls = str;
    }

    public int hashCode() {
        // apiUrl must be non-null here. language goes through Objects.hashCode, so null is allowed
        // for it.
        return ((((((527 + this.apiUrl.hashCode()) * 31) + this.instanceId) * 31) + java.util.Objects.hashCode(this.language)) * 31) + this.deviceType;
    }

    @Override
    public String toString() {
        return "GVPConfiguration: apiUrl[" + getApiUrl() + "] quadezoUrl[" + this.quadezoUrl + "] cwUrl[" + this.cwUrl
                + "] instanceId[" + this.instanceId + "] instanceLanguage[" + this.language + "]deviceType["
                + this.deviceType + "] keyValues[" + keyValues + "] (" + super.toString() + ")";
    }

    public String[] getImageUrls() {
        String str = this.imageUrls;
        // When imageUrls is null or empty, builds five landing-page URLs from the template.
        // {INSTANCE} and {DEVICE} are filled in first, then {PAGE} becomes 1 through 5.
        if (str == null || str.isEmpty()) {
            String url = applyPlaceholders("http://media.tvplay.example/storagearea0/IMAGES/landingpages/{INSTANCE}/{INSTANCE}_and/{INSTANCE}_and_{DEVICE}/{PAGE}_{INSTANCE}_and_{DEVICE}.jpg");
            String[] pages = new String[5];
            for (int i = 0; i < 5; i++) {
                pages[i] = url.replace("{PAGE}", String.valueOf(i + 1));
            }
            return pages;
        }
        // Otherwise imageUrls is a semicolon-separated list; the placeholders are substituted
        // before splitting.
        return applyPlaceholders(this.imageUrls).split(";");
    }

    public String applyPlaceholders(String url) {
        // 601 maps to tab and 501 to sph; any other type, including 130, maps to stb.
        String deviceType2 = this.deviceType == 601 ? "tab" : this.deviceType == 501 ? "sph" : "stb";
        return url.replace("{INSTANCE}", String.valueOf(getInstanceId())).replace("{DEVICE}", deviceType2);
    }

    public void setSessionId(String str) {
        this.sessionId = str;
    }

    public ChannelMap getChannelMap() {
        if (keyValues != null && keyValues.global != null) {
            return keyValues.global.channelMap;
        }
        return null;
    }

    public Boolean isChannelMapsFilterEnabled() {
        if (keyValues == null
                || keyValues.global == null
                || keyValues.global.featureTogglesByDevice == null
                || !keyValues.global
                .featureTogglesByDevice
                .isChannelMapsFilterEnabled(getDeviceTypeString())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Builds cwUrl on demand, then puts resourceName in place of the CW_RESOURCE token. Returns an
     * empty string when keyValues has no recommendation settings to build cwUrl from.
     */
    public String resolveCwResource(String resourceName) {
        if (this.cwUrl == null) {
            updateContentWiseUrls();
        }
        String str = "";
        if (this.cwUrl != null) {
            String tmp = this.cwUrl.replace("CW_RESOURCE", resourceName);
            if (tmp != null) {
                str = tmp;
            }
        }
        return str;
    }

    public String buildUxrefKey(String subKey) {
        String deviceType2;
        // Uses DEFAULT when any level of the uxref configuration is missing. Otherwise it picks
        // the tablet entry for 601, the stb entry for 130 and the phone entry for all other types.
        if (getKeyValues() == null
                || getKeyValues().global == null
                || getKeyValues().global.recomm == null
                || getKeyValues().global.recomm.uxrefDeviceType == null) {
            deviceType2 = "DEFAULT";
        } else if (getDeviceType() == 601) {
            deviceType2 = getKeyValues().global.recomm.uxrefDeviceType.tablet;
        } else {
            deviceType2 = getDeviceType() == 130 ? getKeyValues().global.recomm.uxrefDeviceType.stb : getKeyValues().global.recomm.uxrefDeviceType.phone;
        }
        // Example: instance 25 with no uxref configuration and subKey home gives
        // "25.DEFAULT.home".
        return getInstanceId() + "." + deviceType2 + "." + subKey;
    }

    public String getQuadezoUrl() {
        return this.clientKey;
    }

    public void setLanguage(String str) {
        this.language = str;
        this.quadezoUrl = buildQuadezoUrl();
        // Clearing cwUrl makes the next resolveCwResource call rebuild it with the new language.
        this.cwUrl = null;
    }

    public void setServiceUrl(String str) {
        this.serviceUrl = str;
        // A trailing slash is removed so the path that buildQuadezoUrl appends is joined with a
        // single slash.
        if (str != null && str.endsWith("/")) {
            this.serviceUrl = this.serviceUrl.replaceAll("/$", "");
        }
        this.quadezoUrl = buildQuadezoUrl();
    }

    public final String buildQuadezoUrl() {
        // Falls back to instance 25 when instanceId is zero or negative, and to pt-BR when
        // language is null. For example, serviceUrl S with those defaults gives S +
        // "/25/default/pt-BR/".
        int instanceId2 = this.instanceId > 0 ? this.instanceId : 25;
        String str = this.language != null ? this.language : "pt-BR";
        String str2 = this.serviceUrl;
        if (str2 != null) {
            return str2 + "/" + instanceId2 + "/default/" + str + "/";
        }
        String str3 = this.apiUrl;
        if (str3 != null) {
            // Used when serviceUrl is null. It switches https to http, replaces "uc" plus
            // lowercase letters with contentapi, and replaces the regex service3.0 (the dot
            // matches any character) with instance/default/language.
            return str3.replace("https", "http").replaceAll("uc[a-z]+", "contentapi").replaceAll("service3.0", instanceId2 + "/default/" + str);
        }
        return null;
    }

    public void setApiUrl(String str) {
        this.apiUrl = str;
    }

    public void setInstanceId(int i) {
        this.instanceId = i;
        this.quadezoUrl = buildQuadezoUrl();
        // Clearing cwUrl makes resolveCwResource rebuild it with the new instance.
        this.cwUrl = null;
    }

    public void setInstanceSettings(InstanceSettings instanceSettings2) {
        // Writes the static field, so the change is visible through every instance.
        instanceSettings = instanceSettings2;
    }

    public void setKeyValues(KeyValues keyValues2) {
        StringBuilder sb = new StringBuilder();
        sb.append("[setKeyValues] set key values = ");
        sb.append(keyValues2);
        // Replaces the shared static value. Every instance sees it, including cwUrl values built
        // from it afterwards.
        keyValues = keyValues2;
    }

    public void setFutSettings(FutSettings futSettings2) {
        StringBuilder sb = new StringBuilder();
        sb.append("[setFutSettings] set fut settings = ");
        sb.append(futSettings2);
        futSettings = futSettings2;
    }
}
