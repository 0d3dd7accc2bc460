package com.melvero.mca.gvpclient.model.type;

/**
 * Define el tipo de filtro por contenido adulto.
 * 
 *
 */
public enum AdultFilterType {

    /** Valores de tipo de disponibilidad del filtro.**/
	NONADULTONLY(3);

	/**
	 * Code 3 is the only value this type can hold.
	 */
	public final int value;

	/**
	 * Constructor.
	 * 
	 * @param value
	 * 			C&oacute;digo del filtro.
	 */
	AdultFilterType(int value) {
		this.value = value;
	}

	/**
	 * Devuelve el tipo de filtro seleccionado en funci&oacute;n del valor
	 * pasado por par&aacute;metro.
	 * 
	 * @param intValue
	 *            Valor utilizado para la b&uacute;squeda.
	 * 
	 * @return El tipo de modelo de filtro por contenido adulto.
	 */
	public static AdultFilterType fromInt(int intValue) {
		// With a single constant, this returns NONADULTONLY for every input: code 3 through the
		// loop, anything else through the fallback.
		for (AdultFilterType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		return NONADULTONLY;
	}

	/**
	 * Devuelve el valor del tipo de filtro por contenido adulto.
	 * 
	 * @return El valor del tipo de filtro por contenido adulto.
	 */
	public int value() {
		return value;
	}
}
