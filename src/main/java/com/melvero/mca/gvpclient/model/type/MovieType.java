package com.melvero.mca.gvpclient.model.type;

/**
 * Tipo de peliculas.
 * 
 *
 */
public enum MovieType {
	
	/** Valores de tipo de películas.**/
	UNKNOWN(0),
	MOVIE(1),
	SERIES(2),
	SEASON(3),
	EPISODE(4);

	public int value;

	/**
	 * Constructor
	 * 
	 * @param value
	 *         Valor correspondiente con el tipo.
	 */
	MovieType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene el tipo de peliculas en relación con un tipo de catálogo determinado.
	 * 
	 * @param type
	 *         Tipo de catálogo.
	 * 
	 * @return Tipo de películas, el valor unknown si no encontró equivalencia.
	 */
	public static MovieType fromCatalogItemType(CatalogItemType type) {

		// A null type throws NullPointerException. Catalogue types other than these four map to
		// UNKNOWN.
		switch (type) {
		case MOVIE:
			return MOVIE;
		case SEASON:
			return SEASON;
		case EPISODE:
			return EPISODE;
		case SERIE:
			return SERIES;
		default:
			return UNKNOWN;
		}
	}

	/**
	 * Obtiene el tipo de películas correspondiente al valor pasado por
	 * parámetro.
	 * 
	 * @param intValue
	 *            Valor del tipo de películas.
	 * 
	 * @return El tipo de películas, valor unknown si no lo encontró.
	 */
	public static MovieType fromInt(int intValue) {
		for (MovieType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene el tipo de películas correspondiente al valor del PID pasado por
	 * parámetro.
	 * 
	 * @param pid
	 *            PID utilizado para realizar la búsqueda del tipo.
	 * 
	 * @return El tipo buscado, el valor unknown si no encontrado.
	 */
	public static MovieType fromPid(String pid) {
		
		// Null and empty PIDs resolve to UNKNOWN.
		if (pid != null && !pid.isEmpty()) {
			// The checks look for the substrings anywhere in the PID and run in this order, so a
			// PID containing both "MOV" and "SER" resolves to MOVIE. Reordering them changes
			// results.
			if (pid.contains("MOV")) {
				return MOVIE;
			} else if (pid.contains("SER")) {
				return SERIES;
			} else if (pid.contains("SEA")) {
				return SEASON;
			} else if (pid.contains("EPI")) {
				return EPISODE;
			} else {
				return UNKNOWN;
			}
		} else {
			return UNKNOWN;
		}
	}

	/**
	 * Obtiene el tipo de películas correspondiente al valor pasado por parámetro.
	 * 
	 * @param text
	 *           Cadena con el nombre del tipo a obtener.
	 * @return El tipo de películas, el valor unknown si no encontrado.
	 */
	public static MovieType fromString(String text) {
		if (text != null) {
			for (MovieType v : values()) {
				// This matches the constant name ignoring case, so "Series" gives SERIES, while
				// the SERIE spelling used in other types gives UNKNOWN.
				if (v.name().toLowerCase().equals(text.toLowerCase())) {
					return v;
				}
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene el valor del tipo de película.
	 * 
	 * @return El valor del tipo.
	 */
	public int value() {
		return value;
	}
}
