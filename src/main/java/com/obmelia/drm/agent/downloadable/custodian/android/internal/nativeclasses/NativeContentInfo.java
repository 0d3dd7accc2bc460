package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

/**
 * Rights information filled in from the native layer through one of the two initialize overloads.
 */
public class NativeContentInfo
{
    /** Internal use only. */
    public String _licenseAcquisitionURL;

    /** Internal use only. */
    public int _rightsStatus;

    /** Internal use only. */
    public long _rightsStartTime;

    /** Internal use only. */
    public long _rightsEndTime;

    /** Internal use only. */
    public boolean _rightsExpireAfterFirstUse;

    /** Internal use only. */
    public int _expirationInterval;

    /**
     * Called during the JNI initialization
     *
     * @param rightsStatus Rights status ordinal
     * @param licenseAcquisitionURL License acquisition URL
     */
    public void initialize(int rightsStatus, String licenseAcquisitionURL)
    {
        // This overload leaves the start and end times at 0, the expire-after-first-use flag false
        // and the interval 0. Those values mean "not set" rather than real rights data.
        this._rightsStatus = rightsStatus;
        this._licenseAcquisitionURL = licenseAcquisitionURL;
    }

    /**
     * Called during the JNI initialization
     *
     * @param rightsStatus Rights status ordinal
     * @param rightsStartTime Rights start time
     * @param rightsEndTime Rights end time
     * @param rightsExpireAfterFirstUse Does rights expire after first use
     * @param expirationInterval Expiration interval
     * @param licenseAcquisitionURL License acquisition URL
     */
    public void initialize(int rightsStatus, long rightsStartTime, long rightsEndTime, boolean rightsExpireAfterFirstUse,
                    int expirationInterval,String licenseAcquisitionURL)
    {
        // The assignment order does not matter; each parameter goes to its own field.
        this._rightsStatus = rightsStatus;
        this._licenseAcquisitionURL = licenseAcquisitionURL;
        this._rightsEndTime = rightsEndTime;
        this._rightsStartTime = rightsStartTime;
        this._rightsExpireAfterFirstUse = rightsExpireAfterFirstUse;
        this._expirationInterval = expirationInterval;
    }

    @Override
    public String toString() {
        // Only used for diagnostics. The URL is printed as-is, so a null URL shows as 'null'.
        return "NativeContentInfo{" +
                "_licenseAcquisitionURL='" + _licenseAcquisitionURL + '\'' +
                ", _rightsStatus=" + _rightsStatus +
                ", _rightsStartTime=" + _rightsStartTime +
                ", _rightsEndTime=" + _rightsEndTime +
                ", _rightsExpireAfterFirstUse=" + _rightsExpireAfterFirstUse +
                ", _expirationInterval=" + _expirationInterval +
                '}';
    }
}
