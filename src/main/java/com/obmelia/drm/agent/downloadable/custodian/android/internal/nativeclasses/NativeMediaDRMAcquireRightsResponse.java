package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

/**
 * Holds the answer of a MediaDRM rights acquisition for the native layer.
 */
public class NativeMediaDRMAcquireRightsResponse
{
}
