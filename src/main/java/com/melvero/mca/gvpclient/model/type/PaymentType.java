package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de pago.
 * 
 *
 */
public enum PaymentType {

	/** Valores de tipo de pago.**/
	UNKNOWN(0),
	PAYPAL(1),
	EWALLET(2),
	BILLING(3),
	WORLDPAY(4),
	WEBPAY(5),
	SIA(6);
	
	public final int value;
	
	/**
	 * Constructor.
	 * 
	 * @param value
	 *            C&oacute;digo asociado al tipo.
	 */
	PaymentType(int value){
		this.value = value;
	}
	
	/**
	 * Obtiene un tipo en función del código pasado por parámetro.
	 * 
	 * @param   intValue
	 *          Código utilizado para buscar el tipo.
	 *          
	 * @return  {@link PaymentType} El tipo buscado, el valor unknown si no se encontró.
	 *          
	 */
	public static PaymentType fromInt(int intValue){
		// Only exact codes match, and the first declared match wins.
		for (PaymentType v : values()){
			if(v.value() == intValue)
				return v;
		}
		// Codes outside 0 to 6 resolve to UNKNOWN rather than raising an error.
		return UNKNOWN;
	}

	/**
	 * Obtiene el código del tipo de pago.
	 * 
	 * @return C&oacute;digo.
	 *          
	 */
	public int value(){
		return value;
	}
	
}
