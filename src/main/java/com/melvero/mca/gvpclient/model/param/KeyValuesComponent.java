package com.melvero.mca.gvpclient.model.param;

/**
 * Componente de configuración para la petición de keys.
 */
public enum KeyValuesComponent {
    /**
     * Todas las keys que aplican para todos los componentes.
     */
    GLOBAL("global"),
    /**
     * Configuración de la versión TV nativa.
     */
    ANDROIDTV("androidtv"),
    /**
     * Configuración de la versión Tablet del cliente nativo.
     */
    TABANDROID("tabAndroid"),
    /**
     * Configuración de la versión Móvil del cliente nativo.
     */
    SPHANDROID("sphAndroid"),
    GLOBOSAT("Globosat"),
    /**
     * Configuración del Toolbox.
     */
    TOOLBOX("Toolbox"),
    /**
     * Porciones de configuración compartida por los reproductores de Android.
     */
    GVPPLAYER("gvp.player"),
    /**
     * Configuración de la API de Notificaciones.
     */
    GVPNOTIFICATIONS("gvp.notifications");

    /**
     * Public and not final: assigning it changes the string for this constant everywhere in the
     * process.
     */
    public String value;

    KeyValuesComponent(String value) {
        this.value = value;
    }

    /**
     * Returns the value, e.g. "tabAndroid" for TABANDROID, so string concatenation yields that;
     * name() still gives the constant name.
     */
    @Override
    public String toString() {
        return this.value();
    }

    public String value() {
        return this.value;
    }
}
