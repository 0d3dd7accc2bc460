/*
 * Stand-in for the device-check library com.obmelia.dasland (served by no registry). Its local
 * checks look for the usual signs of a rooted device; the SafetyNet attestation is a Google
 * service that is not here, so it answers UNAVAILABLE.
 */
package com.obmelia.dasland;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class Dasland {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su"};
    private static final String[] ROOT_PACKAGES = {"eu.chainfire.supersu", "com.topjohnwu.magisk", "com.koushikdutta.superuser"};

    private final Context context;

    public Dasland(Context context) {
        this.context = context;
    }

    public DeviceCheckReport performChecks() {
        DeviceCheckReport report = new DeviceCheckReport();
        report.propertyCheckFailed = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                report.fileSystemCheckFailed = true;
                report.executableCheckFailed |= new File(path).canExecute();
            }
        }
        report.directoryPermissionCheckFailed = new File("/system").canWrite();
        PackageManager packageManager = context.getPackageManager();
        for (String name : ROOT_PACKAGES) {
            try {
                packageManager.getPackageInfo(name, 0);
                report.packagesAndApksCheckFailed = true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return report;
    }

    public DeviceCheckReport.SafetyNetStatus checkSafetyNet(String apiKey) {
        return DeviceCheckReport.SafetyNetStatus.UNAVAILABLE;
    }
}
