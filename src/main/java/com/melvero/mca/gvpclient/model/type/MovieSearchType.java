package com.melvero.mca.gvpclient.model.type;

/**
 * Tipos de búsqueda en contenidos.
 * 
 *
 */
public enum MovieSearchType {
	
	/** Valores de búsqueda en contenidos.*/
	UNKNOWN(0),
	ALLFIELDS(1),
	TITLE(2),
	PERSON(3),
	GENRE(4);

	public final int value;
	
	/**
	 * Constructor.
	 * 
	 * @param value
	 *            Identificador del tipo de búsqueda.
	 */
	MovieSearchType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene un tipo de búsqueda en función del identificador pasado por
	 * parámetro.
	 * 
	 * @param intValue
	 *            Identificador de búsqueda.
	 * 
	 * @return El tipo de búsqueda, el valor unknown si no se encontró.
	 */
	public static MovieSearchType fromInt(int intValue) {
		// Only exact codes match. Codes must stay unique, as the first declared match wins.
		for (MovieSearchType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		// Codes outside 0 to 4 resolve to UNKNOWN.
		return UNKNOWN;
	}

	/**
	 * Obtiene el identificador del tipo de búsqueda.
	 * 
	 * @return Identificador.
	 */
	public int value() {
		return value;
	}
}
