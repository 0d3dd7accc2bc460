package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

/**
 * Holds the version of the native agent, filled by the native layer.
 */
public class NativeVersionInfo
{
    public String _version;
    public String _build;
    public String _platform;
}
