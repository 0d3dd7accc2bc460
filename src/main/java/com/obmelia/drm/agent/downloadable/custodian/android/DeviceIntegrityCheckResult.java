/*
 * Holds the outcome of a device integrity check: one flag per failed check category, a SafetyNet
 * status and a raw root-check report. equals and hashCode read every field, comparing the report
 * by its byte contents, so two results built from equal data match. isSecureDevice folds the flags
 * and the status into a single verdict.
 */
package com.obmelia.drm.agent.downloadable.custodian.android;

import java.util.Arrays;

/**
 * Result of device integrity check.
 */
public class DeviceIntegrityCheckResult {
    /**
     * SafetyNet check status.
     */
    public enum SafetyNetCheckResult {
        /**
         * Status is unknown.
         */
        UNKNOWN,
        /**
         * Device is secure according to SafetyNet API.
         */
        SECURE,
        /**
         * Device is insecure according to SafetyNet API.
         */
        INSECURE
    }

    /**
     * Property check.
     */
    public boolean mPropertyCheckFailed;

    /**
     * File system check.
     */
    public boolean mFileSystemCheckFailed;

    /**
     * Executable check.
     */
    public boolean mExecutableCheckFailed;

    /**
     * Directory permission check.
     */
    public boolean mDirectoryPermissionCheckFailed;

    /**
     * Packages and APKs check.
     */
    public boolean mPackagesAndApksCheckFailed;

    /**
     * Memory check.
     */
    public boolean mMemoryCheckFailed;

    /**
     * Google SafetyNet check result.
     */
    public SafetyNetCheckResult mSafetyNetCheckStatus = SafetyNetCheckResult.UNKNOWN;

    /**
     * Report from the latest root check.
     */
    public byte[] mRootCheckReport;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // The identity check is a shortcut. instanceof rejects null and unrelated types but
        // accepts subclasses.
        if (this == o) return true;
        if (!(o instanceof DeviceIntegrityCheckResult)) return false;
        DeviceIntegrityCheckResult that = (DeviceIntegrityCheckResult) o;
        if (mPropertyCheckFailed != that.mPropertyCheckFailed) return false;
        if (mFileSystemCheckFailed != that.mFileSystemCheckFailed) return false;
        if (mExecutableCheckFailed != that.mExecutableCheckFailed)
            return false;
        if (mDirectoryPermissionCheckFailed != that.mDirectoryPermissionCheckFailed)
            return false;
        if (mPackagesAndApksCheckFailed != that.mPackagesAndApksCheckFailed)
            return false;
        if (mMemoryCheckFailed != that.mMemoryCheckFailed) return false;
        if (mSafetyNetCheckStatus != that.mSafetyNetCheckStatus) return false;
        // Arrays.equals compares contents. Two null reports are equal, but a null report never
        // equals an empty one.
        if (!Arrays.equals(mRootCheckReport, that.mRootCheckReport))
            return false;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result;
        // The hash uses the same fields as equals, so equal results hash equally. Each field is
        // folded in with a factor of 31: if only mFileSystemCheckFailed is set, result is 1 after
        // it and 31, 961, 29791 and 923521 after the next four flags.
        result = (mPropertyCheckFailed ? 1 : 0);
        result = 31 * result + (mFileSystemCheckFailed ? 1 : 0);
        result = 31 * result + (mExecutableCheckFailed ? 1 : 0);
        result = 31 * result + (mDirectoryPermissionCheckFailed ? 1 : 0);
        result = 31 * result + (mPackagesAndApksCheckFailed ? 1 : 0);
        result = 31 * result + (mMemoryCheckFailed ? 1 : 0);
        // An enum's hashCode is identity-based, so this term can differ between runs. Null is
        // guarded even though the field starts as UNKNOWN.
        result = 31 * result + (mSafetyNetCheckStatus != null ? mSafetyNetCheckStatus.hashCode() : 0);
        // Arrays.hashCode yields 0 for a null array.
        result = 31 * result + Arrays.hashCode(mRootCheckReport);
        return result;
    }

    /**
     * @return true if no check failed and SafetyNet did not report the device as insecure. False otherwise.
     */
    public boolean isSecureDevice() {
        // The non-short-circuit | evaluates every operand, and == binds tighter than |. The result
        // is true only when all six flags are false and the status is not INSECURE, so an UNKNOWN
        // status still counts as secure.
        return !(mPropertyCheckFailed
                | mFileSystemCheckFailed
                | mExecutableCheckFailed
                | mDirectoryPermissionCheckFailed
                | mMemoryCheckFailed
                | mPackagesAndApksCheckFailed
                | mSafetyNetCheckStatus == SafetyNetCheckResult.INSECURE);
    }

    @Override
    public String toString() {
        // Arrays.toString prints the report bytes as a bracketed list, or "null" when no report is
        // set.
        return "DeviceIntegrityCheckResult{" +
                "mPropertyCheckFailed=" + mPropertyCheckFailed +
                ", mFileSystemCheckFailed=" + mFileSystemCheckFailed +
                ", mExecutableCheckFailed=" + mExecutableCheckFailed +
                ", mDirectoryPermissionCheckFailed=" + mDirectoryPermissionCheckFailed +
                ", mPackagesAndApksCheckFailed=" + mPackagesAndApksCheckFailed +
                ", mMemoryCheckFailed=" + mMemoryCheckFailed +
                ", mSafetyNetCheckStatus=" + mSafetyNetCheckStatus +
                ", mRootCheckReport=" + Arrays.toString(mRootCheckReport) +
                '}';
    }
}
