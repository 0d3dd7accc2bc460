package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

/**
 * A key held by the native context, as the native layer returns it.
 */
public class NativeCustodianKey
{
}
