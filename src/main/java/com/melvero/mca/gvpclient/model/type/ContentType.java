package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de contenido.
 * 
 *
 */
public enum ContentType {

	/** Valores de tipo de contenido.*/
	ANY(0),
	MOVIE(1),
	TV_SERIES(2),
	TRAILER(3);
	
	public final int value;
	
	/**
	 * Constructor.
	 * 
	 * @param value
	 *          C&oacute;digo con asociado al tipo.
	 */
	private ContentType(int value){
		this.value = value;
	}
	
	/**
	 * Obtiene un tipo en funci&oacute;n del c&oacute;digo
	 * pasado por par&aacute;metro.
	 * 
	 * @param   intValue
	 *          Valor con el c&oacute;digo asociado al tipo.
	 *          
	 * @return  {@link ContentType} Tipo de contenido.
	 *          
	 */
	public static ContentType fromInt(int intValue){
		// Linear scan over a fresh values() array. The first constant whose code matches wins.
		for (ContentType v : values()){
			if(v.value() == intValue)
				return v;
		}
		// Unmatched codes become ANY (0) and never raise an error.
		return ANY;
	}
	
	/**
	 * Obtiene el c&oacute;digo relacionado con el tipo de contenido.
	 * 
	 * @return C&oacute;digo.
	 *          
	 */
	public int value(){
		return value;
	}

	
}
