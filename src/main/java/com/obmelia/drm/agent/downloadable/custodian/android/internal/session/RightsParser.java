/*
 * Turns a MediaDrm key-status map into a playback verdict and fills ContentInfo fields. Only
 * Widevine status is interpreted: PlayAllowed must parse as true, and LicenseDurationRemaining,
 * when present, must be non-negative. Every other UUID yields no rights, as does a null map.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.session;

import com.obmelia.drm.agent.downloadable.custodian.android.ContentInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.RightsStatus;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.DrmCapability;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.LogConfig;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class RightsParser {
    /**
     * @return Returns whether the rights allow playback or not
     */
    public static boolean hasValidRights(UUID uuid, Map<String, String> keyStatus)  {
        // Compares by value, so any UUID instance equal to the Widevine UUID qualifies.
        boolean isWidevine = uuid.equals(DrmCapability.widevineUuid);
        boolean result = false;

        if (keyStatus != null) {
            if (LogConfig.isTraceEnabled()) {
                for (Map.Entry<String, String> e : keyStatus.entrySet()) {
                    e.getKey();
                    e.getValue();
                }
            }

            if (isWidevine) {
                boolean playAllowed = Boolean.parseBoolean(keyStatus.get("PlayAllowed"));
                String licenseDuration = keyStatus.get("LicenseDurationRemaining");

                long licenseDurationLong;

                // A missing duration with PlayAllowed true counts as valid; a present but
                // non-numeric duration throws NumberFormatException to the caller.
                if (playAllowed && (licenseDuration != null)) {
                    licenseDurationLong = Long.parseLong(licenseDuration);

                    result = playAllowed && (licenseDurationLong >= 0);
                } else {
                    result = playAllowed;
                }
            }
        }

        new StringBuilder("  Valid Rights:                ").append(result ? "Yes" : "No");

        return result;
    }

    /**
     * Parses the optional key status for the given UUID and populates the content info structure with the results.
     */
    public static void parseRights(UUID uuid, Map<String, String> keyStatus, ContentInfo info) {
        // Reset everything to default
        info.mRightsEndTime = null;
        // Every field is reset first, so a ContentInfo reused from an earlier query keeps no stale
        // values.
        info.mRightsStartTime = null;
        info.mRightsStatus = RightsStatus.NO_RIGHTS;
        info.mExpirationInterval = 0;
        info.mLicenseAcquisitionURL = null;
        info.mRightsExpireAfterFirstUse = false;

        if (hasValidRights(uuid, keyStatus)) {
            if (uuid.equals(DrmCapability.widevineUuid) && keyStatus != null) {
                if (Boolean.parseBoolean(keyStatus.get("PlayAllowed"))) {
                    info.mRightsStatus = RightsStatus.VALID;

                    // The duration may be absent even after hasValidRights returned true;
                    // Long.parseLong then throws NumberFormatException, which queryRights catches.
                    long s = Long.parseLong(keyStatus.get("LicenseDurationRemaining"));
                    // Long.MAX_VALUE leaves mRightsEndTime null, meaning no end time.
                    if (s != Long.MAX_VALUE) {
                        // Truncate the duration to an int; if that overflows into a negative value,
                        // use the maximum possible expiration time instead
                        int c = (int) s;

                        // Example: 3600 gives an end time one hour from now; 3000000000 truncates
                        // to -1294967296, so it becomes Integer.MAX_VALUE seconds.
                        if (c < 0) {
                            c = Integer.MAX_VALUE;
                        }

                        // UTC with a root locale keeps the computed end time independent of the
                        // device's zone and language settings.
                        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ROOT);
                        cal.add(Calendar.SECOND, c);

                        info.mRightsEndTime = cal.getTime();
                    }
                }
            }
        }
    }
}
