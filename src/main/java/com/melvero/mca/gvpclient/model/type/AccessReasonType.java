package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de raz&oacute;n de acceso.
 * 
 *
 */
public enum AccessReasonType {
    
    /** Valores de tipo de raz&oacute;n de acceso.**/   
    PENDING(-2),
    /**
     * Codes must stay unique, since fromInt returns the first declared constant whose value
     * matches.
     */
    CANT_ACCESS(-1),
    UNKNOWN(0),
    FREE(1),
    RENTAL(2),
    PURCHASE(3),
    TRAILER(4);

    public final int value;

    AccessReasonType(int value) {
        this.value = value;
    }
  
    /**
     * Obtiene un tipo de raz&oacute;n de acceso en funci&oacute;n del valor 
     * pasado por par&aacute;metro.
     * 
     * @param   intValue
     *          Valor utilizado para la b&uacute;squeda.
     *          
     * @return  Tipo de raz&oacute;n de acceso.
     *          
     */
    public static AccessReasonType fromInt(int intValue) {
        for (AccessReasonType v : values()) {
            if (v.value() == intValue) {
                return v;
            }
        }
        // Any unmatched code, including other negatives, becomes UNKNOWN (0), never PENDING or
        // CANT_ACCESS.
        return UNKNOWN;
    }

    /**
     * Obtiene un valor entero del tipo de raz&oacute;n de acceso.
     * 
     * @return  C&oacute;digo del tipo de raz&oacute;n de acceso.
     * 
     */
    public int value() {
        return value;
    }

}
