package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

/**
 * The technology is set by the base initialize, and the key bytes are stored as passed in.
 */
public class NativeMediaDRMKey extends BaseMediaDRMRequest
{
    /**
     * Raw DRM key material.
     */
    public byte[] _keyMaterial;

    /**
     * @return Raw DRM key material.
     */
    public byte[] getKeyMaterial()
    {
        return this._keyMaterial;
    }

    /**
     * Called during the JNI initialization
     *
     * @param ordinal Ordinal of the DRM technology
     * @param key Key material
     */
    public void initialize(int ordinal, byte[] key)
    {
        // The base call must run so that the DRM technology is decoded from the ordinal along with
        // the key.
        super.initialize(ordinal);
        this._keyMaterial = key;
    }
}
