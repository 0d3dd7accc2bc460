package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo del tipo de canal.
 * 
 *
 */
public enum ChannelType {

	/** Valores de tipo de canal.*/
	NONE(0),
	/**
	 * Codes combine bits: VOD 1, LIVE 2 and L7D 4. For example, VOD_LIVE_L7D is 1 + 2 + 4 = 7, and
	 * every combination from 0 to 7 is declared.
	 */
	VOD(1),
	LIVE(2),
	VOD_LIVE(3),
	L7D(4),
	VOD_L7D(5),
	LIVE_L7D(6),
	VOD_LIVE_L7D(7);

	public final int value;
	
	ChannelType(int value){
		this.value = value;
	}

	/**
	 * Obtiene un tipo en funci&oacute;n del valor pasado por par&aacute;metro.
	 * 
	 * @param   intValue
	 * 			C&oacute;digo del tipo a obtener.
	 * 
	 * @return El tipo que tiene como c&oacute;digo el pasado por par&aacute;metro. El valor vod_live si no se encontr&oacute;.
	 */
	public static ChannelType fromInt(int intValue) {
		for (ChannelType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		// Unmatched codes default to VOD_LIVE (3), not NONE.
		return VOD_LIVE;
	}

	/**
	 * Obtiene el valor del canal.
	 * 
	 * @return C&oacute;digo del canal.
	 */
	public int value() {
		return value;
	}
}
