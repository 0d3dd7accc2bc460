package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de nivel siguiente.
 * 
 *
 */
public enum NextLevelType {

	/** Valores de tipo de nivel siguiente. */
	UNKNOWN(-1),
	/**
	 * UNKNOWN is -1, so code 0 resolves to CONTENTS. Only codes other than -1, 0 and 1 end up as
	 * UNKNOWN through the fallback.
	 */
	CONTENTS(0),
	CATEGORIES(1);

	public final int value;

	/**
	 * Constructor.
	 * 
	 * @param value
	 *          Identificador del tipo.
	 *          
	 */
	NextLevelType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene un tipo de nivel siguiente en función el identificador del tipo
	 * pasado por parámetro.
	 * 
	 * @param   intValue
	 *          Identificador que identifica al tipo.
	 *          
	 * @return  {@link NextLevelType} El tipo de nivel siguiente, el valor unknown si no
	 *          lo encotró.
	 *          
	 */
	public static NextLevelType fromInt(int intValue) {
		// The first declared match wins, so codes must stay unique.
		for (NextLevelType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene el identificador del tipo de nivel siguiente.
	 * 
	 * @return Identificador del tipo.
	 *          
	 */
	public int value() {
		return value;
	}
}
