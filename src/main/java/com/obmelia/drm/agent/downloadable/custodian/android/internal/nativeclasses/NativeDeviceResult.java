package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

/**
 * Holds the device status that the native layer reports.
 */
public class NativeDeviceResult
{
}
