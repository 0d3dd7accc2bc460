package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

/**
 * Remote entitlement options to help during context information transfer.
 */
public class EntitlementOptions
{

    /**
     * The PlayReady Custom Data used during PlayReady Entitlement.
     */
    public String _playReadyCustomData;

    /** The Play Ready licence acquisition URL to be used to acquire licences. **/
    public String _playReadyLicenseAcquisitionURL;

    /** The PlayReady Friendly Name of the device being provisioned. **/
    public String _playReadyFriendlyName;

    /** The Widevine licence acquisition URL to be used to acquire licences. **/
    public String _widevineServerURL;

    /** Whether to enable the usage of Widevine persistent licences. **/
    public boolean _widevineUsePersistentSession;

    /**
     * Returns the PlayReady Custom Data value, used during the acquisition of a PlayReady licence.
     */
    public String getPlayReadyCustomData() {
        return _playReadyCustomData;
    }

    /** Sets the PlayReady Custom Data value. */
    public void setPlayReadyCustomData(String playReadyCustomData) {
        // No validation is done here. Null clears the value, and equals and hashCode treat null as
        // a distinct value.
        this._playReadyCustomData = playReadyCustomData;
    }

    /** Returns the PlayReady licence acquisition URL to be used to acquire a custom PlayReady licence. */
    public String getPlayReadyLicenseAcquisitionURL() {
        return _playReadyLicenseAcquisitionURL;
    }

    /** Sets the PlayReady licence acquisition URL to be used to acquire a custom PlayReady licence. */
    public void setPlayReadyLicenseAcquisitionURL(String playReadyLicenseAcquisitionURL) {
        // The URL is stored as given, with no format check.
        this._playReadyLicenseAcquisitionURL = playReadyLicenseAcquisitionURL;
    }

    /** Returns the PlayReady Friendly Name. */
    public String getPlayReadyFriendlyName() {
        return _playReadyFriendlyName;
    }

    /** Sets the PlayReady Friendly Name. */
    public void setPlayReadyFriendlyName(String playReadyFriendlyName) {
        this._playReadyFriendlyName = playReadyFriendlyName;
    }

    /** Returns the Widevine licence acquisition URL to be used to acquire a custom Widevine licence. */
    public String getWidevineServerURL() {
        return _widevineServerURL;
    }

    /** Sets the Widevine licence acquisition URL to be used to acquire a custom Widevine licence. */
    public void setWidevineServerURL(String widevineServerURL) {
        // The URL is stored as given, with no format check.
        this._widevineServerURL = widevineServerURL;
    }

    /** Returns whether the usage of Widevine persistent licences is enabled. */
    public boolean getWidevineUsePersistentSession() {
        return _widevineUsePersistentSession;
    }

    /** Sets whether the usage of Widevine persistent licences should be enabled. */
    public void setWidevineUsePersistentSession(boolean widevineUsePersistentSession) {
        this._widevineUsePersistentSession = widevineUsePersistentSession;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal when all five fields match.
        if (!(o instanceof EntitlementOptions)) return false;

        EntitlementOptions that = (EntitlementOptions) o;

        // The primitive flag is compared first because it is the cheapest check.
        if (_widevineUsePersistentSession != that._widevineUsePersistentSession) return false;
        // This is a null-safe comparison. Two null values are equal, but null and an empty string
        // are not.
        if (_playReadyCustomData != null ? !_playReadyCustomData.equals(that._playReadyCustomData) : that._playReadyCustomData != null)
            return false;
        if (_playReadyLicenseAcquisitionURL != null ? !_playReadyLicenseAcquisitionURL.equals(that._playReadyLicenseAcquisitionURL) : that._playReadyLicenseAcquisitionURL != null)
            return false;
        if (_playReadyFriendlyName != null ? !_playReadyFriendlyName.equals(that._playReadyFriendlyName) : that._playReadyFriendlyName != null)
            return false;
        // The last field's comparison is returned directly, so all five fields decide equality.
        return _widevineServerURL != null ? _widevineServerURL.equals(that._widevineServerURL) : that._widevineServerURL == null;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash uses the same five fields as equals, and null adds 0. For example, all strings
        // null with the flag false hash to 0, and with the flag true they hash to 1.
        int result = _playReadyCustomData != null ? _playReadyCustomData.hashCode() : 0;
        result = 31 * result + (_playReadyLicenseAcquisitionURL != null ? _playReadyLicenseAcquisitionURL.hashCode() : 0);
        result = 31 * result + (_playReadyFriendlyName != null ? _playReadyFriendlyName.hashCode() : 0);
        result = 31 * result + (_widevineServerURL != null ? _widevineServerURL.hashCode() : 0);
        result = 31 * result + (_widevineUsePersistentSession ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null'. This output
        // includes the custom data and URLs.
        return "EntitlementOptions{" +
                "_playReadyCustomData='" + _playReadyCustomData + '\'' +
                ", _playReadyLicenseAcquisitionURL='" + _playReadyLicenseAcquisitionURL + '\'' +
                ", _playReadyFriendlyName='" + _playReadyFriendlyName + '\'' +
                ", _widevineServerURL='" + _widevineServerURL + '\'' +
                ", _widevineUsePersistentSession=" + _widevineUsePersistentSession +
                '}';
    }
}
