package com.melvero.mca.gvpclient.model.param;

/**
 * Grupo de configuración para la petición de keys.
 */
public enum KeyValuesGroup {
    /**
     * Mapa de canales.
     */
    CHANNELMAP("ChannelMap"),
    /**
     * Configuración de la API de Analytics.
     */
    ANALYTICS("ANALYTICS"),
    /**
     * Configuración por defecto de los ajustes de usuario.
     */
    DEFAULTSETTINGS("DEFAULTSETTINGS"),
    /**
     * Configuración del reproductor.
     */
    PLAYER("PLAYER"),
    /**
     * Configuración del Resume.
     */
    RESUME("RESUME"),
    /**
     * Orden de aparición de los idiomas disponibles.
     */
    LANGUAGE_ORDER("LANGUAGE_ORDER"),
    /**
     * Keys generales del component en que sean.
     */
    GENERAL("GENERAL"),
    SIA("SIA"),
    /**
     * Configuración de las recomendaciones.
     */
    RECOMM("RECOMM"),
    RECOMM_STATUS("RECOMM_STATUS"),
    PLAYBACK("PLAYBACK"),
    NETFLIX("NETFLIX"),
    /**
     * Configuración de Single Sign On.
     */
    SSO("SSO"),
    /**
     * Para configurar la version In-App de los clientes nativos.
     */
    INAPP("INAPP"),
    D2P("D2P"),
    /**
     * Platform subscriptions keys.
     */
    SUBSCRIPTIONS("SUBSCRIPTIONS"),
    COMMERCIAL_OFFER("COMMERCIAL_OFFER"),
    /**
     * Amazon Platform requirements
     */
    AMAZON("AMAZON"),
    /**
     * Updates keys.
     */
    UPDATE("UPDATE"),
    /**
     * Feature toggles settings
     */
    FEATURE_TOGGLES("FEATURE_TOGGLES"),
    /**
     * Feature toggles by device settings
     */
    FEATURE_TOGGLES_BY_DEVICE("FEATURE_TOGGLES_BY_DEVICE"),
    /**
     * Configuration of binge watching feature
     */
    BINGE_WATCHING("BINGE_WATCHING"),
    /**
     * Authentication Settings
     */
    AUTH("AUTH"),
    /**
     * Aura Settings
     */
    AURA("AURA"),
    /**
     * DIAL devices settings
     */
    DIAL("DIAL_DEVICES"),
    /**
     * BFF Settings for Backend for frontends
     */
    BFF("BFF"),
    /**
     * Mailing settings
     */
    MAIL("MAIL");

    /**
     * Public and not final, and shared by every user of the constant: assigning it changes the
     * group name for the whole process.
     */
    public String value;

    KeyValuesGroup(String value) {
        this.value = value;
    }

    /**
     * Returns the value, not the name. valueOf() matches names only, so it fails on values such as
     * "ChannelMap" or "DIAL_DEVICES"; mapping a string back means comparing value().
     */
    @Override
    public String toString() {
        return this.value();
    }

    public String value() {
        return this.value;
    }
}
