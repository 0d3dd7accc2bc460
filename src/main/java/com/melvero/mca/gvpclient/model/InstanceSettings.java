/*
 * Holds instance-wide settings read from JSON, such as branding text, feature flags, playback
 * limits, registration URLs and root channel ids. Age ratings arrive as UniapiAgeRating objects
 * under "AgeRatings" and become the app-level AgeRating list only when compact is called after
 * deserialization. Several ids start at UNDEFINED_ID so that an absent key stays distinguishable
 * from a real id.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.app.AgeRating;
import com.melvero.mca.gvpclient.model.uniapi.UniapiAgeRating;
import com.melvero.mca.gvpclient.model.uniapi.UniapiAgeRatingKt;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceSettings {

    /**
     * Marker for an id the JSON did not supply; it is static but not final, and the field
     * initializers below read its value each time an instance is constructed.
     */
    public static int UNDEFINED_ID = -1;

    @JsonProperty("Title")
    public String title;

    @JsonProperty("RegistrationPhone")
    public String registrationPhone;

    @JsonProperty("Copyright")
    public String copyright;

    /**
     * Not bound to JSON; filled only by compact from _ageRatings, and null until then.
     */
    @JsonIgnore
    public List<AgeRating> ageRatings;

    @JsonProperty("CountryCodes")
    public List<String> countryCodes;

    @JsonProperty("CurrencyFormat")
    public String currencyFormat;

    @JsonProperty("EnablePlaylists")
    public boolean isEnabledPlaylists;

    @JsonProperty("EnableLiveOtt")
    public boolean isEnabledLiveOtt;

    @JsonProperty("AgeRatingSystem")
    public String ageRatingSystem;

    @JsonProperty("GalNonDelegateAuthenticationFlag")
    public boolean isGalNonDelegateAuthenticationFlag;

    @JsonProperty("SupportedUserTypes")
    public int supportedUserTypes;

    @JsonProperty("PlaybackHeartbeatInterval")
    public int playbackHeartbeatInterval;

    @JsonProperty("MaxConcurrentPlaybackStreams")
    public int maxConcurrentPlaybackStreams;

    @JsonProperty("UseCallCenterForTefUserRegistration")
    public boolean useCallCenterForTefUserRegistration;

    @JsonProperty("DeviceRegistrationUrl")
    public String deviceRegistrationUrl;

    @JsonProperty("UserRegistrationUrl")
    public String userRegistrationUrl;

    @JsonProperty("ThumbBoxUrl")
    public String thumbBoxUrl;
    
    @JsonProperty("ExternalLandingPage")
    public String externalLandingPage;

    /**
     * Starts at UNDEFINED_ID, so it stays -1 when "RootCatchupId" is absent; rootIptvChannelId has
     * no initializer and falls back to 0 instead.
     */
    @JsonProperty("RootCatchupId")
    public int rootCatchupId = UNDEFINED_ID;

    @JsonProperty("RootChannelId")
    public int rootChannelId = UNDEFINED_ID;

    @JsonProperty("RootIptvChannelId")
    public int rootIptvChannelId;

    @JsonProperty("DisableContactus")
    public boolean disableContactUs = false;

    @JsonProperty("EnableDtp")
    public boolean enableDtp = false;

    @JsonProperty("EnableDtp3G")
    public boolean enableDtp3G = false;

    /**
     * Also defaults to UNDEFINED_ID, while the DTP flags above default to false.
     */
    @JsonProperty("DtpChannelId")
    public int dtpChannelId = UNDEFINED_ID;

    @JsonProperty("AgeRatings")
    public List<UniapiAgeRating> _ageRatings;

    public InstanceSettings() {
    }

    /**
     * Converts each deserialized UniapiAgeRating into an AgeRating in the same order, building a
     * new list each time so repeated calls replace rather than append; with a null argument or no
     * "AgeRatings" data, ageRatings is left as it was.
     */
    public static void compact(InstanceSettings instanceSettings) {
        if(instanceSettings != null && instanceSettings._ageRatings != null) {
            instanceSettings.ageRatings = new ArrayList<>();
            for(UniapiAgeRating ar : instanceSettings._ageRatings) {
                instanceSettings.ageRatings.add(UniapiAgeRatingKt.toModel(ar));
            }
        }
    }

    /**
     * The text prints the raw _ageRatings rather than the converted list, and leaves out fields
     * such as rootCatchupId, countryCodes and the DTP settings.
     */
    @Override
    public String toString() {
        return "InstanceSettings [AgeRatings=" + _ageRatings + ", AgeRatingSystem=" + ageRatingSystem + ", Copyright="
                + copyright + ", CurrencyFormat=" + currencyFormat + ", DeviceRegistrationUrl=" + deviceRegistrationUrl
                + ", EnableLiveOtt=" + isEnabledLiveOtt + ", EnablePlaylists=" + isEnabledPlaylists + ", GalNonDelegateAuthenticationFlag="
                + isGalNonDelegateAuthenticationFlag + ", MaxConcurrentPlaybackStreams=" + maxConcurrentPlaybackStreams
                + ", PlaybackHeartbeatInterval=" + playbackHeartbeatInterval + ", RegistrationPhone=" + registrationPhone
                + ", RootChannelId=" + rootChannelId + ", RootIptvChannelId=" + rootIptvChannelId + ", SupportedUserTypes=" + supportedUserTypes
                + ", Title=" + title + ", UseCallCenterForTefUserRegistration=" + useCallCenterForTefUserRegistration
                + ", UserRegistrationUrl=" + userRegistrationUrl + ", " +
                "thumbBoxUrl="+ thumbBoxUrl + ", " +
                "externalLandingPage="+externalLandingPage+"]";
    }
}
