package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de PIN.
 * 
 *
 */
public enum PinType {

	/** Valores de tipo de PIN. **/
	UNKNOWN(0),
	PARENTALCONTROL(1),
	PURCHASECONTROL(2);

	public final int value;

	/**
	 * Constructor.
	 * 
	 * @param value
	 *            Valor que se asociará al tipo.
	 */
	PinType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene el tipo de PIN correspondiente al valor pasado por parámetro.
	 * 
	 * @param intValue
	 *            Valor del tipo de PIN a obtener.
	 * 
	 * @return El tipo de PIN, el valor unknown si no se encontró.
	 */
	public static PinType fromInt(int intValue) {
		// Linear scan by code, so codes must stay unique.
		for (PinType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		// Any unlisted code resolves to UNKNOWN (0) rather than failing.
		return UNKNOWN;
	}

	/**
	 * Obtiene el valor del tipo de PIN.
	 * 
	 * @return Valor del tipo de PIN.
	 */
	public int value() {
		return value;
	}
}
