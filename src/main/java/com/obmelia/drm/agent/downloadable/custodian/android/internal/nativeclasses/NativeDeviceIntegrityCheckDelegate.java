/*
 * Runs the device integrity check for the stored Android context and renders the outcome as
 * comma-separated JSON key/value members with no enclosing braces. A null check result yields only
 * the overall FAILED member. Any other result yields SUCCESS followed by one quoted member per
 * individual check.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import android.content.Context;

import com.obmelia.drm.agent.downloadable.custodian.android.DeviceIntegrityCheckResult;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate;

/**
 * Keeps the context that is passed to every integrity check; each call to getDeviceIntegrityCheck
 * runs the check again and builds a new string.
 */
public class NativeDeviceIntegrityCheckDelegate
{
    public Context _context;

    public NativeDeviceIntegrityCheckDelegate(Context context)
    {
        this._context = context;
    }

    /**
     * Each FLAG_ constant is a quoted JSON key that already ends in its colon, so a value can be
     * appended directly after it.
     */
    public final static String FLAG_DEVICE_INTEGRITY_CHECK_RESULT = "\"FlagDeviceIntegrityCheckResult\":";
    public final static String FLAG_PROPERTY_CHECK_FAILED = "\"FlagPropertyCheckFailed\":";
    public final static String FLAG_FILE_SYSTEM_CHECK_FAILED = "\"FlagFileSystemCheckFailed\":";
    public final static String FLAG_EXECUTABLE_CHECK_FAILED = "\"FlagExecutableCheckFailed\":";
    public final static String FLAG_DIRECTORY_PERMISSION_CHECK_FAILED = "\"FlagDirectoryPermissionCheckFailed\":";
    public final static String FLAG_PACKAGES_AND_APKS_CHECK_FAILED = "\"FlagPackagesAndApksCheckFailed\":";
    public final static String FLAG_MEMORY_CHECK_FAILED = "\"FlagMemoryCheckFailed\":";
    public final static String FLAG_SAFETY_NET_CHECK_STATUS = "\"FlagSafetyNetCheckStatus\":";

    /**
     * The labels carry their own quotes, so they are appended without the extra quote characters
     * that wrap the detail values.
     */
    public final static String LABEL_SECURE_DEVICE_RESULT_SUCCESS = "\"SUCCESS\"";
    public final static String LABEL_SECURE_DEVICE_RESULT_FAILED = "\"FAILED\"";

    public String getDeviceIntegrityCheck()
    {
        String result;

        // A null return is reported as a FAILED integrity result; no exception is raised for it.
        DeviceIntegrityCheckResult checkResult = StaticCustodianContextDelegate.performDeviceIntegrityCheck(_context);

        // The output has no surrounding braces; a failed check yields exactly
        // "FlagDeviceIntegrityCheckResult":"FAILED".
        StringBuffer buffer = new StringBuffer();
        // JSON fragment for the response.

        if (checkResult == null)
        {
            // Set integrity failed.
            buffer.append(FLAG_DEVICE_INTEGRITY_CHECK_RESULT);
            buffer.append(LABEL_SECURE_DEVICE_RESULT_FAILED);
        }
        else
        {
            // Set integrity succeeded.
            buffer.append(FLAG_DEVICE_INTEGRITY_CHECK_RESULT);
            buffer.append(LABEL_SECURE_DEVICE_RESULT_SUCCESS);
            // This comma separates the overall result from the detail members; every detail but
            // the last ends in its own comma, so none trails the output.
            buffer.append(",");

            // Setup details.
            buffer.append(FLAG_PROPERTY_CHECK_FAILED)
                  .append("\"")
                  .append(checkResult.mPropertyCheckFailed)
                  .append("\"")
                  .append(",");
            // Each detail value is wrapped in quotes, so it is emitted as a JSON string of its
            // text form; a false value becomes "FlagFileSystemCheckFailed":"false".
            buffer.append(FLAG_FILE_SYSTEM_CHECK_FAILED)
                  .append("\"")
                  .append(checkResult.mFileSystemCheckFailed)
                  .append("\"")
                  .append(",");
            buffer.append(FLAG_EXECUTABLE_CHECK_FAILED)
                  .append("\"")
                  .append(checkResult.mExecutableCheckFailed)
                  .append("\"")
                  .append(",");
            buffer.append(FLAG_DIRECTORY_PERMISSION_CHECK_FAILED)
                  .append("\"")
                  .append(checkResult.mDirectoryPermissionCheckFailed)
                  .append("\"")
                  .append(",");
            buffer.append(FLAG_PACKAGES_AND_APKS_CHECK_FAILED)
                  .append("\"")
                  .append(checkResult.mPackagesAndApksCheckFailed)
                  .append("\"")
                  .append(",");
            buffer.append(FLAG_MEMORY_CHECK_FAILED)
                  .append("\"")
                  .append(checkResult.mExecutableCheckFailed)
                  .append("\"")
                  .append(",");

            // The last member takes no trailing comma, so the fragment can be placed directly
            // inside a JSON object.
            buffer.append(FLAG_SAFETY_NET_CHECK_STATUS)
                  .append("\"")
                  .append(checkResult.mSafetyNetCheckStatus)
                  .append("\"");
        }

        result = buffer.toString();

        return result;
    }
}
