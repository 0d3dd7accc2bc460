package com.melvero.mca.gvpclient.model.type;

/**Modelo del tipo de orden de un cat&aacute;logo.
 * 
 *
 */
public enum CatalogSortType {

    /** Valores de tipo de orden de un cat&aacute;logo. */
    UNDEFINED(-1),
    PROMOTED(0),
    TITLE(1),
    RELEASE_DATE(2),
    PUBLICATION_DATE(3),
    AVAILABILITY_DATE(4),
    POPULARITY(5),
    EDITORIAL_RATING(6),
    MOST_RATED(7),
    DURATION(8),
    LICENSE_AVAILABILITY_END(9),

    /**
     * Codes 10 to 19 are not assigned, and fromInt returns UNDEFINED for them.
     */
    EPISODE_ORDER(20),
    SEASON_ORDER(21),

    RELEVANCE(22),

    /**
     * The lone semicolon ends the constant list. New constants go before it, so the trailing comma
     * stays valid.
     */
    ;

    /**
     * Constructor.
     * 
     * @param intValue
     *         Valor del tipo de orden.
     *         
     */
    CatalogSortType(int intValue) {
        value = intValue;
    }

    /**
     * Obtiene un tipo en funci&oacute;n del c&oacute;digo pasado por par&aacute;metro.
     * 
     * @param   intValue
     *          Valor con el c&oacute;digo sobre el que se basa la b&uacute;squeda.
     *          
     * @return  {@link CatalogSortType} Tipo de orden de cat&aacute;logo que tiene como 
     *          c&oacute;digo el pasado por par&aacute;metro. El valor undefined si no se encontr&oacute;.
     *          
     */
    public static CatalogSortType fromInt(int intValue) {
        for (CatalogSortType v : values()) {
            if (v.value() == intValue) {
                return v;
            }
        }
        // Unmatched codes return UNDEFINED (-1), not PROMOTED (0), so 0 always resolves to a real
        // sort order.
        return UNDEFINED;
    }

    /**
     * Obtiene el valor del tipo de orden de cat&aacute;logo.
     * 
     * @return C&oacute;digo del tipo.
     */
    public int value() {
        return value;
    }

    /** Valor actual. */
    public final int value;
}
