package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de reproducción.
 * 
 *
 */
public enum PlaybackType {

	/** Valores de tipo de reproducción.**/
	NonPlayback(0),
	PlaybackRight(1),
	Both(2);

	public final int value;

	PlaybackType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene un tipo de reproducción en función del código pasado por parámetro.
	 * 
	 * @param   intValue
	 * 			Código del tipo a buscar.
	 * 
	 * @return {@link PlaybackType} El tipo de reproducción que tiene como código el pasado
	 *         por parámetro. El valor nonplayback si no se encontró.
	 */
	public static PlaybackType fromInt(int intValue) {
		for (PlaybackType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		// Unlisted codes resolve to NonPlayback (0), the same result as code 0, so the two cannot
		// be told apart afterwards.
		return NonPlayback;
	}

	/**
	 * Obtiene el valor asociado al tipo de reproducción.
	 * 
	 * @return El valor asociado.
	 */
	public int value() {
		return value;
	}

}
