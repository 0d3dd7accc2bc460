package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de medios.
 * 
 *
 */
public enum MediaType {

	/** Valores de tipo de medios.**/
	UNKNOWN(0),
	MOVIE(1),
	TRAILER(2),
	TEASER(3),
	INTERVIEW(4),
	MAKINGOF(5),
	/**
	 * Code 16 breaks the 0 to 5 sequence, but fromInt still resolves it by exact value.
	 */
	DOWNLOAD2PLAY(16);

	public final int value;
	
	/**
	 * Constructor.
	 * 
	 * @param value
	 *            Valor para asociar al tipo de medio.
	 */
	MediaType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene un tipo de medio en función del código pasado por parámetro.
	 * 
	 * @param   intValue
	 * 			Código del tipo de medio a obtener.
	 * 
	 * @return El tipo de medio buscado, el valor unknown si no se encontró.
	 */
	public static MediaType fromInt(int intValue) {
		for (MediaType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene un tipo de medio en función del nombre del tipo pasado por parámetro.
	 * 
	 * @param   text
	 * 			Nombre del tipo a obtener.
	 * 
	 * @return 	El tipo de medio con ese nombre, el valor unknown si no se encontró.
	 */
	public static MediaType fromString(String text) {
		if (text != null) {
			for (MediaType v : values()) {
				// This matches the constant name ignoring case, not the numeric code: "makingof"
				// gives MAKINGOF, while "5" gives UNKNOWN.
				if (v.name().toLowerCase().equals(text.toLowerCase())) {
					return v;
				}
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene el código de tipo de medio.
	 * 
	 * @return C&oacute;digo del tipo.
	 */
	public int value() {
		return value;
	}
}
