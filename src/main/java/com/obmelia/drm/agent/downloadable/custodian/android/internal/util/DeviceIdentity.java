/*
 * Chooses the device identifier, either the Android ID from secure settings or an id from the
 * telephony manager, and keeps that choice in the "DeviceIndividualizationInfo" shared
 * preferences. load decides from a saved individualization level and from whether DRM state files
 * exist under a given directory. It replays the saved flags only when no level is known but state
 * exists. save writes an Identity back to the same preferences, and getIdentifier returns the
 * value its flags select.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

import java.io.File;
import java.util.Arrays;

public final class DeviceIdentity {

	/**
	 * load applies this level when no level is saved and no state file exists; unsetLevel 0 is the
	 * preference default and means no level was saved.
	 */
	public static int defaultLevel = 3;
	public static int unsetLevel = 0;

	public final static class Identity {
		public boolean useTelephony;
		public boolean useAndroidId;
		public boolean legacyGenerator;
		public String telephonyValue;
		public String androidId;
		/**
		 * load never assigns this, so it stays unsetLevel unless the caller sets it before save.
		 */
		public int level = unsetLevel;
	}

	public static String getIdentifier(Identity identityInfo) {

		String id = null;

		// Returns the Android ID when useAndroidId is set and the telephony value otherwise;
		// either can be null if it was never loaded.
		if (identityInfo.useAndroidId) {
			id = identityInfo.androidId;
		} else {

			id = identityInfo.telephonyValue;

		}
		return id;
	}

	public static Identity load(Context context, String path) {

		Identity ii = new Identity();
		File stateDir = new File(path);

		boolean stateFilesexists = false;

		// Check if we have state on disk.
		for (String stateFileName : Arrays.asList("playready.hds", "keyfile.dat", "widevine.db")) {
			File file = new File(stateDir, stateFileName);
			// Any one of the three files, present and readable, marks existing state; later
			// iterations can only turn the flag on, never off.
			if (file.exists() && file.canRead()) {
				stateFilesexists = true;
			}
		}

		// Load latest settings from preferences
		SharedPreferences sp = context.getSharedPreferences("DeviceIndividualizationInfo", 0);
		int level = sp.getInt("LAST_DEVICE_INDIVIDUALIZATION_LEVEL_KEY", unsetLevel);

		// Example: with no saved level (0) and none of the files present, the level becomes 3 and
		// the else branch below uses the Android ID; with no saved level but keyfile.dat readable,
		// the level stays 0 and the stored flags are read.
		if (level == unsetLevel && !stateFilesexists) {
			// Without state on disk a missing level means the default level.
			level = defaultLevel;
		}

		// No level but existing state: use the stored identity settings.
		if (level == unsetLevel) {

			boolean useTelephonyManager = sp.getBoolean("USE_TELEPHONY_MANAGER_KEY", false);
			boolean useAndroidId = sp.getBoolean("USE_ANDROID_ID_KEY", true);

			// Both flags set gives no single identifier source, so load fails with INVALID_STATE.
			if (useTelephonyManager && useAndroidId) {
				throw new CustodianException("Use telephony manager and use android id are both true - cant work with that", CustodianError.INVALID_STATE);
			}

			if (!useTelephonyManager && !useAndroidId) {
				useAndroidId = true;// Fall back to the android id.
			}

			// Load from sharedPreferences and populate the identity info object
			ii.useTelephony = useTelephonyManager;
			ii.useAndroidId = useAndroidId;

			if (useTelephonyManager) {

				String savedTelephonyManagerValue = sp.getString("TELEPHONY_MANAGER_VALUE", null);

				// A telephony value saved earlier takes priority, which keeps the identifier
				// stable; only without one is the telephony manager queried, and that query may
				// throw.
				ii.telephonyValue = savedTelephonyManagerValue != null ? savedTelephonyManagerValue : getTelephonyId(context);

			}

			if (useAndroidId) {

				ii.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}

			// Defaults to true when the preference was never written.
			ii.legacyGenerator = sp.getBoolean("USE_LEGACY_ID_GENERATOR", true);
		} else {
			// Any nonzero level, saved or default, takes this branch, so telephony is not used and
			// legacyGenerator stays false.
			ii.useAndroidId = true;// Fall back to the android id.
			ii.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return ii;
	}

	/**
	 * Gets the telephony based id.
	 * 
	 * @param context
	 *            Android context - can be application-level.
	 * @return Telephony based id.
	 */
	public static String getTelephonyId(Context context) {
		String id = null;

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSystemService returns null when the service is unavailable, and no identifier can be
		// produced without it.
		if (telephonyManager == null) {
			throw new CustodianException("Cannot retrieve Telephony Manager", CustodianError.INVALID_STATE);
		}

		try {

			// Takes the phone type when it is PHONE_TYPE_NONE and the SIM state otherwise; every
			// case of the switch below reaches the same getDeviceId call, so this value does not
			// change the result.
			int type = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? telephonyManager.getPhoneType() : telephonyManager.getSimState();

			// now attempt to get a unique ID
			switch (type) {
			case TelephonyManager.PHONE_TYPE_GSM:
			case TelephonyManager.PHONE_TYPE_CDMA:
			case TelephonyManager.PHONE_TYPE_NONE:
			default:
				off: {
					id = telephonyManager.getDeviceId();

					break off;
				}
			}

			// A null device id is treated as failure rather than handed back to the caller.
			if (id == null) {
				throw new CustodianException("Failed to retrieve device identifier from telephony manager", CustodianError.INVALID_STATE);
			}
		} catch (CustodianException e) {
			// Propagate our own exceptions unchanged.
			throw e;
		} catch (Exception e) {
			// We failed to get a valid id from the telephony manager.
			new StringBuilder("Failed to get the device ID or subscriber ID: ").append(e.getMessage());
			// Wraps any other failure, such as a SecurityException from getDeviceId without
			// phone-state permission; the catch above keeps the null-id error from being wrapped
			// twice.
			throw new CustodianException("Failed to get the device ID or subscriber ID: " + e.getMessage(), CustodianError.INVALID_STATE, e);
		}
		return id;
	}

	public static void save(Context context, Identity identity) {

		SharedPreferences sharedPreferences =

		context.getSharedPreferences("DeviceIndividualizationInfo", Context.MODE_PRIVATE);

		SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();

		preferenceEditor.putBoolean("USE_TELEPHONY_MANAGER_KEY", identity.useTelephony);

		// The telephony value is written only when it is in use and known, so otherwise an earlier
		// saved value stays and a later load reuses it.
		if (identity.useTelephony && identity.telephonyValue != null) {
			preferenceEditor.putString("TELEPHONY_MANAGER_VALUE", identity.telephonyValue);
		}

		preferenceEditor.putBoolean("USE_ANDROID_ID_KEY", identity.useAndroidId);
		preferenceEditor.putBoolean("USE_LEGACY_ID_GENERATOR", identity.legacyGenerator);

		// Stores the level as given; an identity straight from load still holds unsetLevel, which
		// the next load treats as no saved level.
		preferenceEditor.putInt("LAST_DEVICE_INDIVIDUALIZATION_LEVEL_KEY", identity.level);
		// commit writes the preferences synchronously on the calling thread.
		preferenceEditor.commit();

	}

}
