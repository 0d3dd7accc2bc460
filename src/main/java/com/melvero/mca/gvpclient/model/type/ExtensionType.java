package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de extensi&oacute;n.
 * 
 *
 */
public enum ExtensionType {

	/** Valores de tipo de extensi&oacute;n. **/
	UNKNOWN(0),
	PERSONAL_CONTENT(1),
	RECOMM_PAGE(2);

	/** Valor con el c&oacute;digo asociado al tipo. */
	public final int value;
	
	/**
	 * Constructor.
	 * 
	 * @param value
	 * 			C&oacute;digo asociado al tipo.
	 */
	private ExtensionType(int value){
		this.value = value;
	}
	
	/**
	 * Obtiene un tipo en funci&oacute;n del c&oacute;digo pasado por par&aacute;metro.
	 * 
	 * @param   intValue
	 * 			C&oacute;digo para realizar la b&uacute;squeda.
	 *          
	 * @return  {@link ExtensionType} Tipo de extensi&oacute;n buscado.
	 *          
	 */
	public static ExtensionType fromInt(int intValue){
		// Linear scan. Codes must stay unique, since the first match wins.
		for (ExtensionType v : ExtensionType.values()){
			if(v.value() == intValue)
				return v;
		}
		// Codes other than 0, 1 and 2 resolve to UNKNOWN rather than failing.
		return UNKNOWN;
	}
	
		
	/**
	 * Obtinene el c&oacute;digo asociado al tipo de extensi&oacute;n.
	 * 
	 * @return C&oacute;digo de extensi&oacute;n.
	 *          
	 */
	public int value(){
		return value;
	}
}
