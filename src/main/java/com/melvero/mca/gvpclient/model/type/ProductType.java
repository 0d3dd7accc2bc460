package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo del producto.
 * 
 *
 */
public enum ProductType {
	
	/** Valores del tipo de producto.**/
	UNKNOWN(0),
	CREDIT(1),
	MOVIE(2),
	BUNDLE(3),
	SUBSCRIPTION(4),
	PLAYLIST(5),
	SEASON(6),
	SERIE(7),
	PAYPERVIEW(8),
	LIVECHANNEL(9),
	LIVEPROGRAM(10),
	/**
	 * 4096 breaks the 0 to 10 sequence, but fromInt still resolves it by exact value.
	 */
	VODCHANNEL(4096);

	public final int value;

	ProductType(int value) {
		this.value = value;
	}

	/**
	 * Obtiene un tipo en función del tipo de catálogo pasado por parámetro.
	 * 
	 * @param type
	 *          Tipo de catálogo para el que se busca la equivalencia.
	 *       
	 * @return  {@link ProductType} El tipo encontrado, en caso de no encontrarlo
	 *          el valor unknown.
	 *       
	 */
	public static ProductType fromCatalogItemType(CatalogItemType type) {
		
	    // A null type throws NullPointerException. Catalogue types without a case here, including
	    // the OR-combined values, map to UNKNOWN.
	    switch (type) {
        
	    case MOVIE:
            return MOVIE;
        
	    case BUNDLE:
            return BUNDLE;
        
	    case SUBSCRIPTION:
	        return SUBSCRIPTION;
	        
	    case PLAYLIST:
            return PLAYLIST;
	        
	    case SEASON:
            return SEASON;
	        
	    case LIVECHANNEL:
            return LIVECHANNEL; 

        case LIVEPROGRAM:
            return LIVEPROGRAM;
	        
	    case SERIE:
            return SERIE;
	        
        default:
            return UNKNOWN;
            }
	      }
	/**
	 * Obtiene un tipo en función del código pasado por parámetro.
	 *  
	 * @param   intValue
	 *          Código utlizado para buscar el tipo.
	 *          
	 * @return  {@link ProductType} El tipo encontrado, en caso de no encontrarlo
	 *          el valor unknown.
	 *          
	 */
	public static ProductType fromInt(int intValue) {
		// Linear scan, where the first declared match wins.
		for (ProductType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Obtiene un tipo en función del tipo de modelo pasado por parámetro.
	 * 
	 * @param 	type
	 * 			Tipo de película a buscar.
	 * 
	 * @return 	{@link ProductType}
	 */
	public static ProductType fromMovieType(MovieType type) {

		// MovieType.EPISODE shares MOVIE with MovieType.MOVIE, so converting back cannot recover
		// EPISODE. A null type throws NullPointerException.
		switch(type) {

			case MOVIE:
			case EPISODE:
				return MOVIE;
			
			case SERIES:
				return SERIE;
			case SEASON:
				return SEASON;
			default:
				return UNKNOWN;
		}
	}
	
	/**
	 * Obtiene el valor del tipo de producto.
	 * 
	 * @return C&oacute;digo del tipo.
	 */
	public int value() {
		return this.value;
	}
}
