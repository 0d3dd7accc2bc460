package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de ítem.
 * 
 *
 */
public enum ItemType {
	
	/** Valores de tipo de &iacute;tem. **/
	NONE(0),
	/**
	 * Apart from NONE, each code is a single bit from 1 to 256. fromInt matches exact values only
	 * and returns NONE for any OR-combination.
	 */
	MOV(1),
	EPI(2),
	SEA(4),
	SER(8),
	SUB(16),
	CHA(32),
	LCH(64),
	LSD(128),
	REC(256);

	  public final int value;

	  ItemType(int value) {
	    this.value = value;
	  }
	/**
	 * Obtiene un tipo de &iacute;tem en funci&oacute;n del valor
	 * pasado por par&aacute;metro.
	 * 
	 * @param intValue
	 *  			Valor que identifica al tipo.
	 *  
	 * @return {@link ItemType} Tipo de &iacute;tem buscado.
	 */
	  public static ItemType fromInt(int intValue) {
		    for (ItemType tipo : values()) {
		      if (tipo.value() == intValue) {
		        return tipo;
		      }
		    }
		    return NONE;
		  }
	  
	  /**
	   * Obtiene el valor del tipo de &iacute;tem.
	   * 
	   * @return C&oacute;digo del tipo.
	   */
	  public int value() {
		    return value;
	  }
}
