package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de autenticaci&oacute;n.
 * 
 *
 */
public enum AuthType {

	/** Valores de tipo de autenticaci&oacute;n.*/
	LOGINUSERPASSWORD(1),
	TASA(2),
	MEUVIVO(3),
	OIDC(4);

    public final int value;
    
    /**
     * Constructor.
     * 
     * @param value
     *          C&oacute;digo.
     */
    AuthType(int value) {
        this.value = value;
    }
    
  
    /**
     * Obtiene un tipo en funci&oacute;n del c&oacute;digo asociado.
     * 
     * @param   intValue
     *          C&oacute;digo del tipo.
     *          
     * @return  {@link AuthType} Tipo de autenticaci&oacute;n.
     *          
     */
    public static AuthType fromInt(int intValue) {
        for (AuthType t : values()) {
            if (t.value() == intValue) {
                return t;
            }
        }
        // An unrecognised code is treated as user and password login rather than rejected, so a
        // new code needs its own constant here to be told apart.
        return LOGINUSERPASSWORD;
    }

    /**
     * Obtiene el c&oacute;digo asociado a un tipo.
     * 
     * @return C&oacute;digo.
     *          
     */
    public int value() {
        return value;
    }

}
