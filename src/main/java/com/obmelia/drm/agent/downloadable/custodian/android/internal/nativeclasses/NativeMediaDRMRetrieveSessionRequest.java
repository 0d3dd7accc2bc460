package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

/**
 * Defines the data used to retrieve the MediaDRM session of a DRM technology.
 */
public class NativeMediaDRMRetrieveSessionRequest extends BaseMediaDRMRequest
{
}
