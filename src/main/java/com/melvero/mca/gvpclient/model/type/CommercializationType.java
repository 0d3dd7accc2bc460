package com.melvero.mca.gvpclient.model.type;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType;

/**
 * Modelo de tipo de comercializaci&oacute;n.
 * 
 *
 */
public enum CommercializationType {

	/** Valores del tipo de comercializaci&oacute;n.**/
	UNKNOWN(0),
	CATCHUP(1),
	TVOD(2),
	SVOD(3),
	FREEVOD(4),
	EXTERNAL_CATCHUP(5),
	NETWORK_CATCHUP(6),
	TRANSPARENT_CATCHUP(7);

	/**
	 * Holds the code that value() returns and fromInt matches on.
	 */
	public final int type;

	private CommercializationType(int type) {
		this.type = type;
	}

	/**
	 * Obtiene un tipo en funci&oacute;n del c&oacute;digo pasado por par&aacute;metro.
	 * 
	 * @param   intValue
	 *          C&oacute;digo utilizado para buscar el tipo.
	 *          
	 * @return  {@link CommercializationType} Tipo de comercializaci&oacute;n. El valor 
	 *          unknown si no se encontr&oacute;.
	 */
	public static CommercializationType fromInt(int intValue) {
		for (CommercializationType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		// Unmatched codes become UNKNOWN (0).
		return UNKNOWN;
	}

	/**
	 * Obtiene un tipo en funci&oacute;n del tipo de comercializaci&oacute;n
	 * de Quadezo pasado por par&aacute;metro.
	 * 
	 * @param 	type
	 * 			Tipo de comercializaci&oacute;n de Quadezo utilizado para la b&uacute;squeda.
	 * 
	 * @return 	C&oacute;digo del {@link CommercializationType} equivalente.
	 */
	public static int fromQuadezoCommercializationType(QuadezoCommercializationType type) {

		// Returns the int code, not the constant, so a caller that needs the constant passes the
		// result through fromInt. A null type throws NullPointerException, and an Quadezo constant
		// without a case yields 0.
		switch (type) {
			case CATCHUP:
				return CATCHUP.value();
			case EXTERNAL_CATCHUP:
				return EXTERNAL_CATCHUP.value();
			case SVOD:
				return SVOD.value();
			case TVOD:
				return TVOD.value();
			case FREEVOD:
				return FREEVOD.value();
			case TRANSPARENT_CATCHUP:
				return TRANSPARENT_CATCHUP.value();
			case NETWORK_CATCHUP:
				return NETWORK_CATCHUP.value();
			default:
				return UNKNOWN.value();
		}
	}

	/**
	 * Devuelve el valor del tipo de comercializaci&oacute;n.
	 * 
	 * @return C&oacute;digo del tipo.
	 */
	public int value() {
		return type;
	}

}
