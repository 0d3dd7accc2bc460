package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de highlight.
 * 
 *
 */
public enum HighlightType {

	/** Valores de tipo de highlight.**/
	UNKNOWN(0),
	RECOMMENDED(1),
	TRENDING(2);

	/** Valor con el c&oacute;digo relacionado. */
	public int value;

	/**
	 * Constructor.
	 * 
	 * @param value
	 * 			C&oacute;digo relacionado.
	 */
	private HighlightType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene un tipo de highlight en funci&oacute;n del c&oacute;digo pasado por par&aacute;metro. 
	 * 
	 * @param   intValue
	 * 			C&oacute;digo para realizar la b&uacute;squeda.
	 *          
	 * @return 	{@link HighlightType} Tipo.
	 *          
	 */
	public static HighlightType fromInt(int intValue) {
		// The first constant whose code matches wins, so codes must stay unique.
		for (HighlightType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		// Unmatched codes resolve to UNKNOWN (0) rather than raising an error.
		return UNKNOWN;
	}

	/**
	 * Obtiene el c&oacute;digo asociado a un tipo de highlight.
	 * 
	 * @return C&oacute;digo.
	 */
	public int value() {
		return this.value;
	}
}
