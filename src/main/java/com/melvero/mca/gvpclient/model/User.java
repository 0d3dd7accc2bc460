/*
 * Holds the account profile deserialized from JSON and ignores unknown keys. Type codes are kept
 * as ints and mapped to enums on demand, as in getUserType, while isEnabled and isFirstUse answer
 * per-PIN questions by scanning the pinStatus list. The channel map fields start at UNDEFINED
 * constants, so an absent key leaves a recognizable value. videoServiceInfo has a setter, so it
 * can be replaced after parsing.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.model.type.UserType;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    public static final String CHANNEL_MAP_FILTER_UNDEFINED = "";

    /**
     * Sentinel for channelMap when the payload carries no ChannelMap key; Jackson leaves the field
     * initializer in place for absent keys.
     */
    public static final long CHANNEL_MAP_ID_UNDEFINED = 0;

    @JsonProperty(value = "Email")
    public String email;

    @JsonProperty(value = "ID")
    public long id;

    @JsonProperty(value = "ExtId")
    public String extId;

    @JsonProperty(value = "FirstName")
    public String firstName;

    @JsonProperty(value = "LastName")
    public String lastName;

    @JsonProperty(value = "MinimumAgeRating")
    public int minimumAgeRating;

    @JsonProperty(value = "EWallet")
    public int eWallet;

    @JsonProperty(value = "PinStatus")
    public List<PinStatus> pinStatus;

    @JsonProperty(value = "Type")
    public int type;

    @JsonProperty(value = "CommercialOffer")
    public String commercialOffer;

    @JsonProperty(value = "CanFilterSubscribedContents")
    public boolean canFilterSubscribedContents;

    @JsonProperty(value = "SubscriptionsFilter")
    public String subscriptionsFilter;

    @JsonProperty(value = "AuraId")
    public String auraId;

    @JsonProperty(value = "PlaybackId")
    public String playbackId;

    /**
     * Preset to its UNDEFINED constant, so a missing ChannelMapFilter key leaves that constant
     * instead of null.
     */
    @JsonProperty(value = "ChannelMapFilter")
    public String channelMapFilter = CHANNEL_MAP_FILTER_UNDEFINED;

    @JsonProperty(value = "ChannelMap")
    public long channelMap = CHANNEL_MAP_ID_UNDEFINED;

    @JsonProperty(value = "BlackoutTarget")
    public int blackoutTarget;

    @JsonProperty(value = "VideoServiceInfo")
    public VideoServiceInfo videoServiceInfo;

    public int getBlackoutTarget() {
        return blackoutTarget;
    }

    /**
     * Returns user type
     *
     * @return User Type
     */
    public UserType getUserType() {
        return UserType.fromInt(type);
    }

    public VideoServiceInfo getVideoServiceInfo() {
        return videoServiceInfo;
    }

    /**
     * Indicates if a specific pin type is enabled or not
     *
     * @param pinType Pin type for the check
     * @return Is the pin type enabled
     */
    public boolean isEnabled(PinType pinType) {
        // Returns the isEnabled flag of the first pinStatus entry whose type equals
        // pinType.value(); later entries with the same type are never read. A null pinType, a null
        // list or no matching entry all give false.
        if (pinType != null && pinStatus != null) {
            for (PinStatus status : pinStatus) {
                if (status.type == pinType.value()) {
                    return status.isEnabled;
                }
            }
        }

        return false;
    }

    /**
     * Indicates if a specific pin type is in its first use
     *
     * @param pinType Pin type for the check
     * @return Is it the first use of the pin type
     */
    public boolean isFirstUse(PinType pinType) {
        // Uses the same first-match scan as isEnabled but returns firstUse. For example, with
        // entries of types 1 and 2, a pinType whose value is 2 returns the second entry's
        // firstUse, and a value of 3 gives false.
        if (pinType != null && pinStatus != null) {
            for (PinStatus status : pinStatus) {
                if (status.type == pinType.value()) {
                    return status.firstUse;
                }
            }
        }

        return false;
    }

    public void setVideoServiceInfo(VideoServiceInfo videoServiceInfo) {
        this.videoServiceInfo = videoServiceInfo;
    }

    @Override
    public String toString() {
        return "User{" +
                "email='" + email + '\'' +
                ", id=" + id +
                ", extId=" + extId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", minimumAgeRating=" + minimumAgeRating +
                ", eWallet=" + eWallet +
                ", pinStatus=" + pinStatus +
                ", type=" + type +
                ", commercialOffer='" + commercialOffer + '\'' +
                ", canFilterSubscribedContents=" + canFilterSubscribedContents +
                ", subscriptionsFilter='" + subscriptionsFilter + '\'' +
                ", auraId='" + auraId + '\'' +
                ", playbackId='" + playbackId + '\'' +
                ", channelMapFilter='" + channelMapFilter + '\'' +
                ", channelMap=" + channelMap +
                ", blackoutTarget=" + blackoutTarget +
                ", videoServiceInfo=" + videoServiceInfo +
                '}';
    }
}
