package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo del tipo de cat&aacute;logo.
 * 
 *
 */
public enum CatalogItemType {

	/** Valores de tipo de cat&aacute;logo.*/
	BANNER(0),
	/**
	 * Apart from BANNER (0), the base types are single bits from 1 to 4096, so they can be
	 * combined with bitwise OR.
	 */
	MOVIE(1),
	BUNDLE(2),
	VOD_SUBSCRIPTION(4),
	PLAYLIST(8),
	GENRE(16),
	PERSON(32),
	LIVEPROGRAM(64),
	LIVESUBSCRIPTION(128),
	LIVECHANNEL(256),
	SERIE(512),
	SEASON(1024),
	EPISODE(2048),
	VOD_CHANNEL(4096),
	SUBSCRIPTION(132), // LIVESUBSCRIPTION | VOD_SUBSCRIPTION
	/**
	 * 4095 is 2^12 - 1 and sets every bit from 1 to 2048, so VOD_CHANNEL (4096) falls outside ALL.
	 */
	ALL(4095),
	UNKNOWN(-1);

	/**
	 * Constructor.
	 * 
	 * @param tipo
	 *         Valor del tipo de cat&aacute;logo a asignar.
	 */
	CatalogItemType(int tipo) {
		this.value = tipo;
	}

	/**
	 * Obtiene un tipo en funci&oacute;n del c&oacute;digo pasado por par&aacute;metro.
	 * 
	 * @param   intValue
	 *          C&oacute;digo del tipo seleccionado.
	 *          
	 * @return  {@link CatalogItemType} Tipo relacionado con el par&aacute;metro pasado.
	 *          
	 */
	public static CatalogItemType fromInt(int intValue) {
		// Only exact values match: a combination such as 129 returns UNKNOWN, and only the
		// declared combinations 132 and 4095 resolve.
		for (CatalogItemType v : values()) {
			if (v.value() == intValue) {
				return v;
			}
		}
		return UNKNOWN;
	}
	
	/**
     * Obtiene un tipo en funci&oacute;n del tipo de producto pasado por par&aacute;metro.
     * 
     * @param type
     *          Tipo de producto para el cual se busca el valor.
     *          
     * @return  {@link CatalogItemType} Tipo al que est&aacute; asociado el tipo de producto. 
     *          El tipo unknown si no lo encontr&oacute;.
     *          
     */
	public static CatalogItemType fromProductType(ProductType type){
		
		// A null type throws NullPointerException from the switch. ProductType constants without a
		// case here, such as CREDIT or PAYPERVIEW, map to UNKNOWN.
		switch(type){
			case BUNDLE:
				return BUNDLE;
			case MOVIE:
				return MOVIE;
			case PLAYLIST:
				return PLAYLIST;
			case SUBSCRIPTION:
				return SUBSCRIPTION;
			case SEASON:
				return SEASON;
			case SERIE:
				return SERIE;
			case LIVECHANNEL:
				return LIVECHANNEL;
			case LIVEPROGRAM:
				return LIVEPROGRAM;
			default:
				return UNKNOWN;
	        }
	}
	
	/**
     * Obtiene un tipo en funci&oacute;n del tipo de modelo pasado por par&aacute;metro.
     * 
     * @param type
     *          Tipo de modelo para el cual se busca el valor.
     *          
     * @return  {@link CatalogItemType} Tipo al que est&aacute; asociado el tipo de modelo.
     *          El tipo unknown si no lo encontr&oacute;.
     *          
     */
	public static CatalogItemType fromMovieType(MovieType type){
		
	    // A null type throws NullPointerException, and MovieType.UNKNOWN maps to UNKNOWN.
	    switch (type) {
            case MOVIE:
                return MOVIE;
            case SERIES:
                return SERIE;
            case SEASON:
                return SEASON;
            case EPISODE:
                return EPISODE;
            default:
                return UNKNOWN;
            }
	}

    /**
     * Obtener el nombre que la CONTENT-API espera en el par&aacute;metro 'type' a partir de un CatalogItemType.
     * El valor puede o no coincidir con el tipo en el caso de suscripciones.
     *
     * @param catalogItemType
     *          Tipo de cat&aacute;logo a convertir.
     * @return  Nombre del tipo para la CONTENT-API, cadena vac&iacute;a si no tiene equivalencia.
     */
	public static String getContentApiTypeString(CatalogItemType catalogItemType){
		String result = "";

		// Types without a case (BANNER, BUNDLE, PLAYLIST, PERSON, ALL, UNKNOWN) keep the empty
		// result. A null argument throws NullPointerException.
		switch (catalogItemType) {
            case MOVIE:
                // The first three letters of the constant name give "MOV". Renaming this constant,
                // GENRE ("GEN"), SERIE ("SER"), SEASON ("SEA") or EPISODE ("EPI") changes the
                // string returned.
                result = CatalogItemType.MOVIE.name().substring(0, 3);
                break;
            case VOD_SUBSCRIPTION:
            // All three subscription kinds share "SUB", so the string alone cannot tell them
            // apart.
            case SUBSCRIPTION:
            case LIVESUBSCRIPTION:
                result = "SUB";
                break;
            case GENRE:
                result = CatalogItemType.GENRE.name().substring(0, 3);
                break;
            case LIVECHANNEL:
                result = "LCH";
                break;
            case LIVEPROGRAM:
                result = "LSC";
                break;
            case VOD_CHANNEL:
                result = "CHA";
                break;
            case SERIE:
                result = CatalogItemType.SERIE.name().substring(0, 3);
                break;
            case SEASON:
                result = CatalogItemType.SEASON.name().substring(0, 3);
                break;
            case EPISODE:
                result = CatalogItemType.EPISODE.name().substring(0, 3);
                break;
        }

        return result;
    }

	/** Valor actual. */
	public final int value;

	/**
	 * Obtiene el valor del tipo de cat&aacute;logo.
	 * 
	 * @return C&oacute;digo del tipo.
	 */
	public int value() {
		return value;
	}

}
