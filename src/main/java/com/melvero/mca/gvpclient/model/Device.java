/*
 * Describes one registered device as received from JSON, pairing its numeric row id with string
 * identifiers, a display name, flags and a notification token; it has no behavior beyond holding
 * and printing them.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {

    /**
     * Numeric row id, separate from the string deviceId below; both are kept exactly as received.
     */
    @JsonProperty("ID")
    public int id;

    @JsonProperty("DeviceId")
    public String deviceId;

    @JsonProperty("FriendlyName")
    public String friendlyName;

    @JsonProperty("DeviceTypeId")
    public int deviceTypeId;

    @JsonProperty("CreationDate")
    public long creationDate;

    @JsonProperty("DeviceExternalId")
    public String deviceExternalId;

    /**
     * Read as an int rather than a boolean like master and tokenEnabled, so a JSON number maps
     * straight in and an absent key leaves 0.
     */
    @JsonProperty("Enabled")
    public int enabled;

    @JsonProperty("Master")
    public boolean master;

    @JsonProperty("TokenEnabled")
    public boolean tokenEnabled;

    @JsonProperty("NotificationToken")
    public String notificationToken;

    @Override
    public String toString() {
        return "Device [id=" + id + ", deviceId=" + deviceId + ", friendlyName=" + friendlyName + ", deviceTypeId="
                + deviceTypeId + ", creationDate=" + creationDate + ", enabled=" + enabled + ", deviceExternalId="
                + deviceExternalId + ", master=" + master + ", tokenEnabled=" + tokenEnabled + ", notificationToken="
                + notificationToken + "]";
    }


}
