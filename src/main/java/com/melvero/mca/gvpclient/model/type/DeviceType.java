package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de dispositivo.
 * 
 *
 */
public enum DeviceType {

	/** Valores de tipo de dispositivo.**/
	UNKNOWN(0),
	/**
	 * Each code must stay unique, since fromInt returns the first declared constant with a
	 * matching value.
	 */
	HYBRIDSTB_102(102),
	HYBRIDSTB_106(106),
	HYBRIDSTB_107(107),
	HYBRIDSTB_108(108),
	SMARTTV_SAMSUNG_301(301),
	SMARTTV_LG_302(302),
	PC(401),
	MOBILE_PHONE_ANDROID(501),
	MOBILE_PHONE_IOS(502),
	MOBILE_TABLET_ANDROID(601),
	MOBILE_TABLET_IOS(602),
	SMARTTV_SAMSUNG_701(701),
	SMARTTV_LG_702(702),
	SMARTTV_LG_703(703),
	STB_MEDIAROOM(801),
	STB_OPENPLATFORM(802);

	public final int value;

	/**
	 * Constructor.
	 * 
	 * @param value
	 *           C&oacute;digo sobre el tipo.
	 */
	DeviceType(int value) {
		this.value = value;
	}
	
	/**
	 * Obtiene un tipo de dispositivo en funci&oacute;n del c&oacute;digo pasado por par&aacute;metro.
	 * 
	 * @param   intValue
	 * 			C&oacute;digo sobre el tipo de dispositivo a obtener.
	 * 
	 * @return El tipo de dispositivo con el c&oacute;digo pasado por par&aacute;metro. El valor 
	 *         unknown si no se encontr&oacute;.
	 */
	public static DeviceType fromInt(int intValue) {
		// Codes are sparse and only exact values match, so 103, 303 or 500 resolve to UNKNOWN (0).
		for (DeviceType tipo : values()) {
			if (tipo.value() == intValue) {
				return tipo;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene el valor del tipo.
	 * 
	 * @return C&oacute;digo del tipo.
	 */
	public int value() {
		return value;
	}
}
