package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo del tipo de derechos de reproducci&oacute;n.
 * 
 *
 */
public enum PlaybackRightType {

	/** Valores de tipo de derechos de reproducci&oacute;n.**/
	NONE(0),
	SD(1),
	HD(2),
	FULLHD(3);

	public final int value;

	/**
	 * Constructor.
	 * 
	 * @param value
	 * 			C&oacute;digo a asociar al tipo.
	 */
	PlaybackRightType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene un tipo de derechos de reproducci&oacute;n en funci&oacute;n del valor pasado
	 * por par&aacute;metro.
	 * 
	 * @param   intValue
	 * 			C&oacute;digo del tipo a buscar.
	 * 
	 * @return {@link PlaybackRightType} El tipo de derechos de reproducci&oacute;n buscado, el
	 *         valor none si no se encontr&oacute;.
	 */
	public static PlaybackRightType fromInt(int intValue) {
		// The first declared match wins, so codes must stay unique.
		for (PlaybackRightType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		// Unlisted codes resolve to NONE (0), the same constant that code 0 gives.
		return NONE;
	}

	/**
	 * Obtiene el c&oacute;digo del tipo de derechos de reproducci&oacute;n.
	 * 
	 * @return C&oacute;digo.
	 */
	public int value() {
		return value;
	}
}
