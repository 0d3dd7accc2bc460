package com.melvero.mca.gvpclient.model.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Modelo de tipo de im&aacute;genes.
 * 
 *
 */
public enum ImageType {
	
	/** Valores de tipo de im&aacute;genes.**/
	UNKNOWN(0),
	COVER(1),
	VIDEOFRAME(2),
	BANNER(3),
	ICON(4),
	BACKGROUND(5),
	LOGO(6),
	/**
	 * Constants are not in code order (15, 13, 7), but lookups scan by value, so the order does
	 * not change fromInt.
	 */
	PORTRAIT_ART(15),
	LANDSCAPE_COVER(13),
	ORIGINAL_COVER(7);
	
	/** Valor asociado al tipo de im&aacute;genes.**/
	public int type;

	/**
	 * Constructor.
	 * 
	 * @param type
	 * 			Valor a asociar con el tipo de im&aacute;genes.
	 */
	private ImageType(int type) {
		this.type = type;
	}

	/**
	 * Obtiene un tipo en funci&oacute;n del c&oacute;digo pasado por par&aacute;metro.
	 * 
	 * @param   intValue
	 *          C&oacute;digo con el valor del tipo.
	 *          
	 * @return  {@link ImageType} Tipo de im&aacute;genes.
	 *          
	 */
	@JsonCreator
	public static ImageType fromInt(int intValue) {
		// As the Jackson creator, this makes an unknown number in JSON deserialise to UNKNOWN
		// instead of failing.
		for (ImageType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene el tipo de im&aacute;genes.
	 * 
	 * @return C&oacute;digo del tipo.
	 */
	@JsonValue
	public int value() {
		// Jackson writes the constant as this integer, not as its name.
		return type;
	}

}
