package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de menú.
 * 
 *
 */
public enum MenuType {

	/** Valores de tipo de menú. **/
	UNKNOWN(-1),
	/**
	 * UNKNOWN is -1, so code 0 resolves to DRAWER. Only unlisted codes fall back to UNKNOWN.
	 */
	DRAWER(0),
	HOME(1);

	public final int value;

	/**
	 * Constructor.
	 * 
	 * @param value
	 *            Identificador del tipo.
	 */
	MenuType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene el tipo de menú correspondiente al identificador pasado por
	 * parámetro.
	 * 
	 * @param intValue
	 *            Identificador del tipo.
	 * 
	 * @return El tipo de menú, el valor unknown si no se encontró.
	 */
	public static MenuType fromInt(int intValue) {
		for (MenuType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene el identificador del tipo de menú.
	 * 
	 * @return El identificador del tipo.
	 */
	public int value() {
		return value;
	}
}
