/*
 * Identifiers for the sections of the settings area, with no attached data.
 */
package app.analytics.model2;

public enum SettingsSection {
    MAIN,
    PARENTAL_CONTROL_AGE_RATING,
    PARENTAL_CONTROL_CHANGE_PARENTAL_PIN,
    CHANGE_PURCHASE_PIN,
    CHANGE_PASSWORD,
    PAYMENT_METHODS,
    MANAGE_DEVICES,
    INTERESTED_AREAS,
    CONFIGURE_AUDIO_AND_SUBTITLES,
    ABOUT,
    PLAYER_QUALITY
}
