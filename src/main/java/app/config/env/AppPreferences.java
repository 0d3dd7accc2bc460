/*
 * Static helpers that read and write app settings, mostly in the default SharedPreferences of the
 * application context, with some going through SharedPrefs or a named preferences file. Most
 * methods that take a Context return a fixed default when it is null, and setters then do nothing,
 * so callers get a value instead of an exception. Several reads pick between a manual edit-text
 * key and a list key depending on a checkbox flag; this is how buildGvpConfig, getInstanceLanguage
 * and getHtmlContent choose their values. Most writes use apply(), while PVR blocking, STB
 * availability, analytics, player security and named-file booleans use commit(), which writes
 * synchronously.
 */
package app.config.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.melvero.mca.gvpclient.model.config.LanguageOrder;

import app.aura.api.GvpSession;
import app.aura.api.ServiceUrls;
import app.aura.profile.GvpConfiguration;
import app.common.SharedPrefs;
import app.di.provider.DependencyProvider;
import app.gvp.util.ListStringUtils;
import app.security.DeviceSecurityStatus;
import app.util.DateFormatter;
import app.util.DeviceIdsKt;

import java.util.WeakHashMap;

public final class AppPreferences {

	/**
	 * Checkbox key whose stored value overrides the streaming repository's enabled flag; see
	 * isNonSubscribedChannelsEnabled.
	 */
	private static final String CHECKBOX_EPG_NONSUBSCRIBEDCHANNELS_CONF =
			"key_checkbox_epg_nonsubscribedchannels_conf";

	private static final String KEY_SUBTITLE_LANGUAGE = "key_subtitle_language";
	private static final String KEY_AUDIO_LANGUAGE = "key_audio_language";
	private static final String KEY_AUTOPLAY = "key_autoplay";
	private static final String KEY_TV_SESSION = "key_tv_session";
	private static final String KEY_BLOCKED_PVR_CONTENT = "key_blocked_pvr_content";
	private static final String KEY_CONTENT_AVAILABLE_ON_STB = "key_content_available_on_stb";
	private static final String KEY_USER_TYPE = "key_user_type";
	/**
	 * The two analytics key names are also the map keys returned by getAnalyticsData.
	 */
	private static final String KEY_ANALYTICS_COUNT = "key_analytics_count";
	private static final String KEY_ANALYTICS_TIMESTAMP = "key_analytics_timestamp";
	private static final String KEY_PLAYER_SECURITY = "key_player_security";
	private static final String KEY_DONT_ASK_ME_AGAIN = "key_dont_ask_me_again";
	private static final String KEY_D2P_ACTIVE = "key_d2p_active";
	private static final String KEY_D2P_SPOTLIGHT_HOST = "key_d2p_spotlight_host";
	private static final String KEY_D2P_USER_ID = "key_d2p_user_id";
	private static final String NOTIFICATION_CLICKED = "notification_clicked";
	private static final String CHECKBOX_LOG_DEBUG = "key_checkbox_log_debug";

	/**
	 * Enables DateFormatter only when the debug-log checkbox is stored as true; a null context or
	 * a missing key leaves it as it was, and nothing here turns it off again.
	 */
	public static void initDebugLogging(Context context) {
		boolean enableDebugLog = getBooleanPref(context, CHECKBOX_LOG_DEBUG, false);
		if(enableDebugLog) {
			DateFormatter.enable();
		}
	}

	/**
	 * Returns defaultValue when the context is null or the key is absent. isDontAskMeAgain,
	 * initDebugLogging and isNonSubscribedChannelsEnabled all read through here.
	 */
	public static boolean getBooleanPref(Context context, String prefKey, boolean defaultValue) {
		if(context == null)
			return defaultValue;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if(preferences != null){
			return preferences.getBoolean(prefKey, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * key_checkbox_gvp_conf chooses between the manual and list language keys, and hyphens are
	 * turned into underscores, so "pt-BR" becomes "pt_BR". ServiceUrls.locale is returned as is
	 * when the context is null or the chosen key is unset.
	 */
	public static String getInstanceLanguage(Context context) {
		String defaultLanguage = ServiceUrls.locale;
		if(context == null)
			return defaultLanguage;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if(preferences != null){
			boolean isManual = preferences.getBoolean("key_checkbox_gvp_conf", false);
			String language;
			if(isManual) {
				language = preferences.getString("key_edittext_instance_language",null);
			} else {
				language = preferences.getString("key_list_instance_language",null);
			}
			if(language != null)
				return language.replace("-","_");
		}
		return defaultLanguage;
	}

	/**
	 * When no autoplay value has been stored, the default is the session's cast-enabled flag, so
	 * the result follows that flag until setAutoplayEnabled writes a value. GvpSession.instance is
	 * read before the null check, so it must exist even when the context is null.
	 */
	public static boolean isAutoplayEnabled(Context context) {
		boolean defautlPref = GvpSession.instance.isChromecastEnabled();
		if(context == null)
			return defautlPref;

		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getBoolean(AppPreferences.KEY_AUTOPLAY, defautlPref);
	}

	public static void setAutoplayEnabled(Context context, boolean enabled) {
		if(context == null) return;

		Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		editor.putBoolean(AppPreferences.KEY_AUTOPLAY, enabled);
		editor.apply();
	}

	/**
	 * Uses the manual or list keys selected by key_checkbox_gvp_conf. Nothing changes unless the
	 * API URL, service URL and instance id are all stored. When they are, a null configuration is
	 * built fresh and a non-null one is updated in place. Otherwise the argument, which may be
	 * null, is returned untouched.
	 */
	public static GvpConfiguration buildGvpConfig(Context context, GvpConfiguration configuration) {
		if(context == null)
			return configuration;
		
		String apiUrl, quadezoUrl, sessionId="", language="", imageUrls="";
		int instanceId = 0;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if(preferences != null){
			boolean isManual = preferences.getBoolean("key_checkbox_gvp_conf", false);
			String instanceIdStr;
			if(isManual) {
				apiUrl = preferences.getString("key_edittext_apiurl",null);
				// Manual sessions are labelled "manual - " plus the API URL, while list mode asks
				// EnvironmentResolver for a label.
				sessionId = "manual - " + apiUrl;
				quadezoUrl = preferences.getString("key_edittext_itaasurl",null);
				instanceIdStr = preferences.getString("key_edittext_instance_id",null);
				language = preferences.getString("key_edittext_instance_language",null);
			} else {
				apiUrl = preferences.getString("key_list_apiurl",null);
				sessionId = EnvironmentResolver.resolveEnvironment(context, apiUrl);
				quadezoUrl = preferences.getString("key_list_itaasurl",null);
				instanceIdStr = preferences.getString("key_list_instance_id",null);
				language = preferences.getString("key_list_instance_language",null);
			}
			if(apiUrl != null && instanceIdStr != null && quadezoUrl != null){
				// The instance id is stored as a string, so a non-numeric value makes
				// Integer.valueOf throw NumberFormatException, which reaches the caller.
				instanceId = Integer.valueOf(instanceIdStr);
				// A missing image URL list yields "", which the update branch below treats as
				// nothing to set.
				imageUrls = preferences.getString("key_landing_page_urls_array", "");
				if(configuration == null){
					String ri_httpImplKey;
					String ri_httpImplSecret;
					// Tablets and phones get separate key/secret pairs, but only when a new
					// configuration is created; an existing configuration keeps its own pair.
					if(ListStringUtils.isTablet(context)) {
						ri_httpImplKey = "YOUR_GVP_TABLET_KEY";
						ri_httpImplSecret = "YOUR_GVP_TABLET_SECRET";
					} else {
						ri_httpImplKey = "YOUR_GVP_PHONE_KEY";
						ri_httpImplSecret = "YOUR_GVP_PHONE_SECRET";
					}

					// Device identifiers come from DeviceIdsKt. The language passed here is null
					// if its selected key is unset.
					configuration =  new GvpConfiguration(
							context.getApplicationContext(),
							apiUrl,
							quadezoUrl,
							instanceId,
							"br",
							DeviceIdsKt.getImei(),
							DeviceIdsKt.getSerial(),
							language,
							imageUrls,
							ri_httpImplKey,
							ri_httpImplSecret);
					// The session id is set after construction because it is not a constructor
					// argument.
					configuration.setSessionId(sessionId);
				} else {
					configuration.setApiUrl(apiUrl);
					configuration.setSessionId(sessionId);
					configuration.setServiceUrl(quadezoUrl);
					configuration.setInstanceId(instanceId);

					// Only the empty string skips these setters; a null language from an unset key
					// passes the test and is handed to setLanguage.
					if(!"".equals(language))
						configuration.setLanguage(language);
					if(!"".equals(imageUrls))
						configuration.setImageUrls(imageUrls);
				}
			}
		}
		return configuration;
	}

	/**
	 * An empty string means either no context or nothing stored; getLanguageOrder passes it on
	 * unchanged.
	 */
	public static String getSubtitleLanguage(Context context) {
    	if(context == null) return "";
    	String lang = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
    			.getString(AppPreferences.KEY_SUBTITLE_LANGUAGE, "");
    	return lang;
    }

    public static void setSubtitleLanguage(Context context, String code) {
    	if(context == null) return;

    	Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
    	editor.putString(AppPreferences.KEY_SUBTITLE_LANGUAGE, code);
    	editor.apply();
    }

    /**
     * Same contract as getSubtitleLanguage: "" for a null context or a missing value.
     */
    public static String getAudioLanguage(Context context) {
    	if(context == null) return "";
    	String lang = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
    			.getString(AppPreferences.KEY_AUDIO_LANGUAGE, "");
    	return lang;
    }

    public static void setAudioLanguage(Context context, String code) {
    	if(context == null) return;

    	Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
    	editor.putString(AppPreferences.KEY_AUDIO_LANGUAGE, code);
    	editor.apply();
    }

	/**
	 * "" means no context or no stored session; after clearTvSession removes the key, reads return
	 * "" again.
	 */
	public static String getTvSession(Context context) {
		if (context == null) return "";

		String tvSessionId = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getString(KEY_TV_SESSION, "");
		return tvSessionId;
	}

	public static void setTvSession(Context context, String tvSessionId) {
		if(context == null) return;

		Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		editor.putString(AppPreferences.KEY_TV_SESSION, tvSessionId);
		editor.apply();
	}

	public static void clearTvSession(Context context) {
		if(context == null) return;

		Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		editor.remove(AppPreferences.KEY_TV_SESSION);
		editor.apply();
	}

	/**
	 * -1L is the sentinel for both a null context and no stored id.
	 */
	public static long getD2pUserId(final Context context) {
		if (context == null) return -1L;

		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getLong(KEY_D2P_USER_ID, -1L);
	}

	public static void setD2pUserId(Context context, long d2pUserId) {
		if (context == null) return;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putLong(KEY_D2P_USER_ID, d2pUserId);
			editor.apply();
		}
	}

	/**
	 * commit() writes synchronously, so a read right after this call sees the new value.
	 */
	public static void setBlockedPvrContent(Context context, boolean blockPvrContent) {
		if(context == null) return;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if(preferences!=null){
			Editor editor = preferences.edit();
			editor.putBoolean(KEY_BLOCKED_PVR_CONTENT, blockPvrContent);
			editor.commit();
		}
	}

	/**
	 * Defaults to true, so content counts as blocked until false is stored, and also when the
	 * context is null.
	 */
	public static boolean isBlockedPvrContent(Context context){
		if (context == null) return true;

		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getBoolean(KEY_BLOCKED_PVR_CONTENT, true);
	}

	public static void setContentAvailableOnStb(Context context, boolean contentAvailableOnStb){
		if(context == null) return;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if(preferences!=null){
			Editor editor = preferences.edit();
			editor.putBoolean(KEY_CONTENT_AVAILABLE_ON_STB, contentAvailableOnStb);
			editor.commit();
		}
	}

	/**
	 * Defaults to true when nothing is stored or the context is null.
	 */
	public static boolean isContentAvailableOnStb(Context context){
		if (context == null) return true;

		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getBoolean(KEY_CONTENT_AVAILABLE_ON_STB, true);
	}

	/**
	 * Returns -1, boxed, for a null context or no stored type, so the result is never null.
	 */
	public static Integer getUserType(Context context) {
		if (context == null) return -1;

		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getInt(KEY_USER_TYPE, -1);
	}

	/**
	 * Takes its context from DependencyProvider instead of a parameter, so the provider must be
	 * initialised before this is called.
	 */
	public static void setUserType(int value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(DependencyProvider.getContext()).edit();
		editor.putInt(KEY_USER_TYPE, value);
		editor.apply();
	}

	public static void setAnalyticsData(Context context, int count, long timestamp) {
		if (context == null) return;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (preferences != null) {
			Editor editor = preferences.edit();
			editor.putInt(KEY_ANALYTICS_COUNT, count);
			editor.putLong(KEY_ANALYTICS_TIMESTAMP, timestamp);
			editor.commit();
		}
	}

	/**
	 * Returns null for a null context; otherwise the map always holds both entries, with 0 and 0L
	 * when nothing is stored.
	 */
	public static WeakHashMap<String, Object> getAnalyticsData(Context context) {
		if (context == null) return null;

		WeakHashMap<String, Object> analyticsData = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (preferences != null) {
			analyticsData = new WeakHashMap<String, Object>();
			analyticsData.put(KEY_ANALYTICS_COUNT, preferences.getInt(KEY_ANALYTICS_COUNT, 0));
			analyticsData.put(KEY_ANALYTICS_TIMESTAMP, preferences.getLong(KEY_ANALYTICS_TIMESTAMP, 0L));
		}
		return analyticsData;
	}

	/**
	 * -1 means no job id has been stored.
	 */
	public static int getNetworkJobId() {
		return PreferenceManager.getDefaultSharedPreferences(DependencyProvider.getContext())
				.getInt("key_network_job_id", -1);
	}

	public static void setNetworkJobId(int value) {
		SharedPrefs.setInt(DependencyProvider.getContext(), "key_network_job_id", value);
	}

	/**
	 * Stores false under the same key that isFirstLaunch reads with a default of true.
	 */
	public static void markNotFirstLaunch() {
		SharedPrefs.setBoolean(DependencyProvider.getContext(), "is_first_launch", false);
	}

	/**
	 * Defaults to true when the context is null or the key_checkbox_gcm toggle was never stored.
	 */
	public static boolean isGcmEnabled(Context context) {
		if (context == null) return true;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		boolean displayGCMLogs = true;
		if (preferences != null) {
			displayGCMLogs = preferences.getBoolean("key_checkbox_gcm", true);
		}
		return displayGCMLogs;
	}

	/**
	 * Stores the status as its string value and commits synchronously; getPlayerSecurity maps that
	 * string back with DeviceSecurityStatus.fromValue.
	 */
	public static void setPlayerSecurity(Context context, DeviceSecurityStatus status) {
		if (context == null) return;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (preferences != null) {
			Editor ed = preferences.edit();
			ed.putString(KEY_PLAYER_SECURITY, status.getValue());
			boolean commit = ed.commit();
			String message = "[setPlayerSecurityRootCheck] value:" + status;
		}
	}

	/**
	 * UNTESTED is the result for a null context and for a device with no stored status.
	 */
	public static DeviceSecurityStatus getPlayerSecurity(Context context) {
		if (context == null) return DeviceSecurityStatus.UNTESTED;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String value = DeviceSecurityStatus.UNTESTED.getValue();
		if (preferences != null) {
			value = preferences.getString(KEY_PLAYER_SECURITY, value);
            String message = "[getPlayerSecurityCheck] value:" + value;
            return DeviceSecurityStatus.fromValue(value);
        }
        return DeviceSecurityStatus.UNTESTED;
    }

    /**
     * Only INSECURE and ROOTED count as not secure, so UNTESTED, and every other status, passes. A
     * device that was never checked, or a null context, returns true.
     */
    public static boolean isDeviceSecure(Context context) {
        DeviceSecurityStatus status = getPlayerSecurity(context);
        return status != DeviceSecurityStatus.INSECURE && status != DeviceSecurityStatus.ROOTED;
    }

	public static boolean isDontAskMeAgain(Context context) {
		return getBooleanPref(context, KEY_DONT_ASK_ME_AGAIN, false);
	}

	/**
	 * Only ever stores true; no method shown here sets the flag back to false.
	 */
	public static void setDontAskMeAgain(Context context) {
		if (context == null) return;

		Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		editor.putBoolean(AppPreferences.KEY_DONT_ASK_ME_AGAIN, true);
		editor.apply();
	}

	public static boolean isD2pActive(Context context) {
		if (context == null) return false;

		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getBoolean(AppPreferences.KEY_D2P_ACTIVE, false);
	}

	/**
	 * The registration flag is stored under KEY_D2P_ACTIVE and read back by isD2pActive, which
	 * defaults to false.
	 */
	public static void setD2pActive(Context context, boolean isDeviceRegistered) {
		if (context == null) return;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putBoolean(KEY_D2P_ACTIVE, isDeviceRegistered);
			editor.apply();
		}
	}

	/**
	 * Null means no context or no host stored.
	 */
	public static String getSpotlightHost(Context context) {
		if (context == null) return null;

		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getString(AppPreferences.KEY_D2P_SPOTLIGHT_HOST, null);
	}

	public static void setSpotlightHost(Context context, String spotlightHost) {
		if (context == null) return;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putString(AppPreferences.KEY_D2P_SPOTLIGHT_HOST, spotlightHost);
			editor.apply();
		}
	}

	public static void setOnVodChannelNotification(boolean onVodChannel) {
		SharedPrefs.setBoolean(DependencyProvider.getContext(), "on_vodchannel_notification", onVodChannel);
	}

	private static final String KEY_USER_ID_ENCRYPTED = "key_user_id_encrypted";

	/**
	 * Writes an empty string instead of removing the key. getUserIdEncrypted also maps a missing
	 * value to "", so getUserId then falls through to an empty id either way.
	 */
	public static void clearUserIdEncrypted(Context context) {
		if (context == null) return;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_USER_ID_ENCRYPTED, "");
			editor.apply();
		}
	}

	public static Boolean getOnVodChannelNotification() {
		return SharedPrefs.getBoolean(DependencyProvider.getContext(), "on_vodchannel_notification", false);
	}

	/**
	 * Writes to the named private preferences file, not the default one. Unlike most methods here
	 * it has no null check, so a null context throws NullPointerException.
	 */
	public static void setSharedBoolean(Context context, String prefName, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if(sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * Returns the given default when the key is absent. A null context throws, as in
	 * setSharedBoolean.
	 */
	public static boolean getSharedBoolean(Context context, String prefName, String key, boolean value) {
		boolean ret = value;
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if(sharedPreferences != null) {
			ret = sharedPreferences.getBoolean(key, value);
		}
		return ret;
	}

	/**
	 * The default is the repository's current flag, so with no stored checkbox value the result
	 * simply mirrors the repository.
	 */
	public static boolean isNonSubscribedChannelsEnabled(Context context) {
		return getBooleanPref(context, CHECKBOX_EPG_NONSUBSCRIBEDCHANNELS_CONF, DependencyProvider.getStreamingRepository().getEnabled());
	}

	/**
	 * Pushes the stored override into the streaming repository. Without a stored value, this
	 * writes back the repository's own flag.
	 */
	public static void applyNonSubscribedChannelsConf(Context context) {
		DependencyProvider.getStreamingRepository().setEnabled(isNonSubscribedChannelsEnabled(context));
	}

	private static final String KEY_USER_ID = "key_external_user_id";
	/**
	 * The external user id itself is the preference key, so the flag is kept per user; this stores
	 * false, and getExternalUserFlag reads the same key with a default of true.
	 */
	public static void resetExternalUserFlag() {
		SharedPrefs.setBoolean(
				DependencyProvider.getContext(),
				AppPreferences.getExternalUserId(DependencyProvider.getContext()),false);
	}

	public static void setExternalUserId(String externalUserId) {
		SharedPrefs.setString(DependencyProvider.getContext(), KEY_USER_ID, externalUserId);
	}

	/**
	 * Maps a missing id to "", so callers never see null.
	 */
	public static String getExternalUserId(Context context) {
		String userId = SharedPrefs.getString(context, KEY_USER_ID);
		if(userId == null) {
			userId = "";
		}
		return userId;
	}

	public static Boolean getExternalUserFlag() {
		return SharedPrefs.getBoolean(DependencyProvider.getContext(), AppPreferences.getExternalUserId(DependencyProvider.getContext()), true);
	}

	/**
	 * Both parts fall back to "" when nothing is stored or the context is null.
	 */
	public static LanguageOrder getLanguageOrder(Context context) {
		String audioLanguage = AppPreferences.getAudioLanguage(context);
		String subtitleLanguage = AppPreferences.getSubtitleLanguage(context);
		return new LanguageOrder(audioLanguage, subtitleLanguage);
	}

	public static Boolean isFirstLaunch() {
		return SharedPrefs.getBoolean(DependencyProvider.getContext(), "is_first_launch", true);
	}

	public static String getDeepLinkingUri() {
		return SharedPrefs.getString(DependencyProvider.getContext(), "deep_linking_uri");
	}

	public static void setDeepLinkingUri(String uri) {
		SharedPrefs.setString(DependencyProvider.getContext(), "deep_linking_uri", uri);
	}

	private static final String KEY_HTML_CHECKBOX = "key_checkbox_html";
	private static final String KEY_HTML_EDITTEXT = "key_edittext_html";
	private static final String KEY_HTML_LIST = "key_list_html";
	/**
	 * key_checkbox_html chooses between the manual edit-text and the list key. Returns null when
	 * the context is null or the chosen key is unset.
	 */
	public static String getHtmlContent(Context context) {
		String ret =  null;
		if(context == null) return ret;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if(preferences != null){
			boolean isManual = preferences.getBoolean(KEY_HTML_CHECKBOX, false);
			if(isManual) {
				ret = preferences.getString(KEY_HTML_EDITTEXT,null);
			} else {
				ret = preferences.getString(KEY_HTML_LIST,null);
			}
		}
		return ret;
	}

	public static String getUserIdEncrypted(Context context) {
		String userId = SharedPrefs.getString(context, KEY_USER_ID_ENCRYPTED);
		if(userId == null) {
			userId = "";
		}
		return userId;
	}

	/**
	 * The external id wins when it is non-empty; otherwise the encrypted id is used, and both
	 * getters turn a missing value into "".
	 */
	public static String getUserId(Context context) {
		String externalUserId = getExternalUserId(context);
		if(externalUserId == null || externalUserId.isEmpty()) {
			return getUserIdEncrypted(context);
		}else{
			return externalUserId;
		}
	}

	public static void setNotificationClicked(Context context, boolean clicked) {
		if (context == null) return;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putBoolean(NOTIFICATION_CLICKED, clicked);
			editor.apply();
		}
	}

	private static final String CHECKBOX_CAST_APP_ID = "key_cast_app_id";
	/**
	 * Null when the context is null or no cast app id is stored.
	 */
	public static String getCastAppId(Context context) {
		if(context == null) return null;

		String castAppId = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if(preferences != null) {
			castAppId = preferences.getString(CHECKBOX_CAST_APP_ID, null);
		}

		return castAppId;
	}
}
