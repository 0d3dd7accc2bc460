package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de campo.
 * 
 *
 */
public enum FieldType {

	/** Valores de tipo de campo. **/
	UNKNOWN(0),
	/**
	 * Codes 1 and 2 have no constant, so fromInt maps them, like any other unlisted code, to
	 * UNKNOWN.
	 */
	PASSWORD(3);
	
	public final int value;
	
	/**
	 * Constructor.
	 * 
	 * @param value
	 *      C&oacute;digo identificativo del tipo.
	 */
	FieldType(int value){
		this.value = value;
	}
	
	/**
	 * Obtiene el tipo de campo correspondiente al c&oacute;digo
	 * pasado por par&aacute;metro.
	 * 
	 * @param intValue
	 *        C&oacute;digo asociado al tipo de campo.
	 *        
	 * @return {@link FieldType} Tipo de campo buscado.
	 */
	public static FieldType fromInt(int intValue){		
		for(FieldType v : values()){
			if(v.value() == intValue)
				return v;
		}
		return UNKNOWN;
	}
	
	/**
	 * Obtiene el c&oacute;digo asociado al tipo de campo.
	 * 
	 * @return C&oacute;digo identificativo.
	 */
	public int value(){
		return value;
	}
}
