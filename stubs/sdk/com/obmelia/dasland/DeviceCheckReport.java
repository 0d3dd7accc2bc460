/* Stand-in for the report of the device-check library com.obmelia.dasland (served by no registry): only the members the app reads. */
package com.obmelia.dasland;

public class DeviceCheckReport {
    public boolean propertyCheckFailed;
    public boolean fileSystemCheckFailed;
    public boolean executableCheckFailed;
    public boolean directoryPermissionCheckFailed;
    public boolean packagesAndApksCheckFailed;
    public boolean memoryCheckFailed;

    public enum SafetyNetStatus { SECURE, INSECURE, UNAVAILABLE }
}
