package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo del tipo de cat&aacute;logo.
 * 
 *
 */
public enum CatalogType {

	/** Valores de tipo de cat&aacute;logo. */
	ANY(0),
	SUBSCRIPTION(1),
	TRANSACTIONAL(2),
    /**
     * Codes must stay unique, since fromInt returns the first declared match.
     */
    FULLSUBSCRIPTION(3);

	/**
	 * Constructor.
	 * 
	 * @param type
	 * 			Valor del tipo de cat&aacute;logo a asignar.
	 */
	CatalogType(int type) {
		this.value = type;
	}

	/**
	 * Obtiene un tipo en funci&oacute;n del valor pasado por par&aacute;metro.
	 * 
	 * @param   intValue
	 *          C&oacute;digo del tipo.
	 *          
	 * @return  {@link CatalogType} Tipo de cat&aacute;logo.
	 *          
	 */
	public static CatalogType fromInt(int intValue) {
		for (CatalogType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		// Unmatched codes are treated as ANY (0) rather than rejected.
		return ANY;
	}

	/**
	 * Obtiene el valor del tipo de cat&aacute;logo.
	 * 
	 * @return C&oacute;digo del tipo.
	 */
	public int value() {
		return value;
	}

	/** Valor actual. */
	public final int value;
}
