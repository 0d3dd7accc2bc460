package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de posici&oacute;n ancla de un elemento en una p&aacute;gina promocional.
 * 
 *
 */
public enum AnchorExtensionPositionType {

	/** Valores de tipo de posici&oacute;n ancla.**/
	NONE(""),
	BOTTOM("Bottom"),
	TOP("Top");
	
	public final String value;

	AnchorExtensionPositionType(String value) {
		this.value = value;
	}

	/**
	 * Obtiene un tipo de posici&oacute;n ancla en funci&oacute;n del c&oacute;digo
	 * pasado por par&aacute;metro.
	 * 
	 * @param text
	 *          Par&aacute;metro utilizado para la b&uacute;squeda.
	 *          
	 * @return  {@link AnchorExtensionPositionType} Posici&oacute;n.
	 *          
	 */
    public static AnchorExtensionPositionType fromString(String text) {
        try {
            // The match is exact and case-sensitive, so "bottom" does not match BOTTOM. Null text
            // matches nothing and reaches the fallback.
            for (AnchorExtensionPositionType p : AnchorExtensionPositionType.values()) {
                if (p.value().equals(text)) {
                    return p;
                }
            }
            // Unmatched text falls back to values()[0], so NONE must stay the first declared
            // constant.
            return AnchorExtensionPositionType.values()[0];
            
        } catch (Exception e) {
            return AnchorExtensionPositionType.values()[0];
        }
    }
	
	/**
	 * Obtiene el valor de una posici&oacute;n.
	 * 
	 * @return C&oacute;digo de la posici&oacute;n.
	 *          
	 */
	public String value() {
		return value;
	}
}
