/*
 * Gathers the agent's static helpers. Native error codes become CustodianError values, version and
 * device data become strings, API-level checks gate MediaDrm use, and byte arrays become lowercase
 * hex. toKey, encode and hash all end in toHex, and decode reverses the hex form. The only state
 * is the API level, captured once when the class loads.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianContextDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeVersionInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Maps native error codes to CustodianError, and holds the byte and platform helpers of the agent.
 */
public final class CustodianErrorMapper {

    /**
     * Read once when the class loads, and every API check here compares against this copy.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private CustodianErrorMapper() {
    }

    /**
     * Immutable copy of the three string fields of a NativeVersionInfo, so later changes to that
     * object's fields don't show through.
     */
    public static final class VersionInfo {
        public final String version;
        public final String build;
        public final String platform;

        VersionInfo(NativeVersionInfo info) {
            version = info._version;
            build = info._build;
            platform = info._platform;
        }
    }

    /** Platform MediaDrm support, used when the platform offers it. */
    public static final class DrmSupport {
        public static boolean isAvailable() {
            // MediaDrm exists from API 18 (JELLY_BEAN_MR2), the same bound that ensureSupported
            // enforces.
            return sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        }

        public static boolean isEnabled() {
            return true;
        }

        public static boolean isCryptoSchemeSupported(UUID scheme) {
            return MediaDrm.isCryptoSchemeSupported(scheme);
        }
    }

    /**
     * Scans all enum values in order, and the first constant whose code matches wins. A code that
     * no constant carries falls back to GENERAL_DRM_ERROR instead of failing.
     */
    public static CustodianError toCustodianError(int nativeErrorCode) {
        for (CustodianError error : CustodianError.values()) {
            if (error.getErrorCode() == nativeErrorCode) {
                return error;
            }
        }
        return CustodianError.GENERAL_DRM_ERROR;
    }

    public static CustodianError mapError(int nativeErrorCode) {
        return toCustodianError(nativeErrorCode);
    }

    /**
     * Passes a new, empty NativeVersionInfo to nGetVersionInfo, then copies the fields that object
     * holds afterwards.
     */
    public static VersionInfo getVersionInfo() {
        NativeVersionInfo info = new NativeVersionInfo();
        CustodianContextDelegate.nGetVersionInfo(info);
        return new VersionInfo(info);
    }

    public static String fillDeviceInfo(ActivityManager.MemoryInfo memoryInfo, NativeVersionInfo versionInfo) {
        // The result is manufacturer, model, "API" and level, "memory" and total RAM in bytes,
        // then "agent" and the version with its build in parentheses.
        return Build.MANUFACTURER + " " + Build.MODEL + " API " + sdkVersion + " memory " + memoryInfo.totalMem
                + " agent " + versionInfo._version + " (" + versionInfo._build + ")";
    }

    public static void ensureSupported() {
        // Below API 18 the platform has no MediaDrm, so callers get NOT_IMPLEMENTED before they
        // touch it.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            throw new CustodianException("MediaDrm is not available on API " + sdkVersion, CustodianError.NOT_IMPLEMENTED);
        }
    }

    public static int toPlatformId(Context context) {
        // Returns 1 when the device declares the leanback (TV) feature, and 0 otherwise.
        return context.getPackageManager().hasSystemFeature("android.software.leanback") ? 1 : 0;
    }

    public static boolean needsPlayReadySchemeData() {
        return sdkVersion < Build.VERSION_CODES.M;
    }

    public static String toHex(byte[] data) {
        // A null array gives the text "null" instead of throwing.
        if (data == null) {
            return "null";
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift drops the sign extension. For example, byte 0xAB (-85) gives
            // the digits a and b, in lowercase as forDigit returns them.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    public static String toKey(byte[] data) {
        return toHex(data);
    }

    public static String encode(byte[] data) {
        return toHex(data);
    }

    public static byte[] decode(String hex) {
        // An odd-length input drops its last digit. A null input throws, and a non-hex pair throws
        // NumberFormatException from parseInt.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static String hash(byte[] data) {
        try {
            // A SHA-256 digest is 32 bytes, so the result is always 64 hex characters.
            return toHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new CustodianException("SHA-256 unavailable", CustodianError.CRYPTO_ERROR, e);
        }
    }
}
