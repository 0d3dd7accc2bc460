/*
 * Maps the "global" configuration object onto one typed field per section, such as channel map,
 * recommendations, playback, partner services and feature toggles. Jackson fills only the sections
 * present in the input and skips unknown keys. Every field here is a reference with no default, so
 * a section missing from the payload stays null and callers must null-check it before use.
 * KeyValues holds an instance of this class under its "global" key.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store the global configuration key values
 * <p>
 * This class represents the "global" key value of the configuration
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Global {

    @JsonProperty("CHANNELMAP")
    public ChannelMap channelMap;

    @JsonProperty("SIA")
    public Sia sia;

    @JsonProperty("ANALYTICS")
    public AnalyticsSettings analytics;

    @JsonProperty("LANGUAGE_ORDER")
    public LanguageOrder languageOrder;

    /**
     * The GENERAL section carries the cache-period logic in
     * General.getValidInvalidateCacheMinutesValue.
     */
    @JsonProperty("GENERAL")
    public General general;

    /**
     * Recomm resolves per-content endpoints through getContentWiseUrl, which falls back to the
     * "default" key when no exact key matches.
     */
    @JsonProperty("RECOMM")
    public Recomm recomm;

    @JsonProperty("RECOMM_STATUS")
    public RecommStatus recommStatus;

    @JsonProperty("PLAYBACK")
    public GlobalPlayback playback;

    @JsonProperty("NETFLIX")
    public Netflix netflix;

    @JsonProperty("AMAZON")
    public Amazon amazon;

    @JsonProperty("SSO")
    public Sso sso;

    @JsonProperty("SUBSCRIPTIONS")
    public Subscriptions subscriptions;

    @JsonProperty("COMMERCIAL_OFFER")
    public CommercialOffer commercialOffer;

    @JsonProperty("FEATURE_TOGGLES")
    public FeatureToggles featureToggles;

    /**
     * Kept separate from featureToggles and read from its own key, so the two sections can be
     * present or missing independently.
     */
    @JsonProperty("FEATURE_TOGGLES_BY_DEVICE")
    public FeatureTogglesByDevice featureTogglesByDevice;

    @JsonProperty("AURA")
    public Aura aura;

    @JsonProperty("MAIL")
    public Mail mail;

    @JsonProperty("STARTOVER")
    public StartOver startOver;

    /**
     * The no-argument constructor Jackson uses to create the instance before it assigns the
     * sections.
     */
    public Global() {
        // empty
    }

    @Override
    public String toString() {
        // Concatenates each section's own toString, so a missing section prints as "null" and a
        // present one expands in full.
        return "Global{" +
                "channelMap=" + channelMap +
                ", sia=" + sia +
                ", analytics=" + analytics +
                ", languageOrder=" + languageOrder +
                ", general=" + general +
                ", recomm=" + recomm +
                ", recommStatus=" + recommStatus +
                ", playback=" + playback +
                ", netflix=" + netflix +
                ", amazon=" + amazon +
                ", sso=" + sso +
                ", subscriptions=" + subscriptions +
                ", commercialOffer=" + commercialOffer +
                ", featureToggles=" + featureToggles +
                ", featureTogglesByDevice=" + featureTogglesByDevice +
                ", aura=" + aura +
                ", mail=" + mail +
                ", startOver=" + startOver +
                '}';
    }
}
