package com.melvero.mca.gvpclient.model.type;

/**
 * Modelo de tipo de colecci&oacute;n de eventos.
 * 
 *
 */
public enum EventCollection {

	/** Valores del tipo de colecci&oacute;n. **/
    COLLECTION_PLAY_VOD("MobileVODLogPlayback"),
	COLLECTION_PLAY_LIVE("MobileLiveLogPlayback"),
	COLLECTION_BROWSING("MobileLogOTTNavigation"),
	COLLECTION_NETWORK("MobileLogDeviceNetwork"),
	COLLECTION_PERF_PLAY_VOD("PerfPlayVod"),
	COLLECTION_PERF_PLAY_LIVE("PerfPlayLive"),
	COLLECTION_GRAPHENE_BROWSING("LogGrapheneBrowsing"),
	COLLECTION_ATV_PLAY_VOD("ATVVODLogPlayback"),
	COLLECTION_ATV_PLAY_LIVE("ATVLiveLogPlayback");

    /**
     * Holds the collection name that fromString matches against.
     */
    public final String value;
	
	/**
	 * Constructor.
	 * 
	 * @param value
	 * 			C&oacute;digo de la colecci&oacute;n.
	 */
	private EventCollection(String value){
		this.value = value;
	}
	
	/**
	 * Obtiene la colecci&oacute;n correspondiente al c&oacute;digo
	 * pasado por par&aacute;metro.
	 * 
	 * @param   text
	 * 			C&oacute;digo relaccionado con la colecci&oacute;n a obtener.
	 *          
	 * @return  {@link EventCollection} Colecci&oacute;n buscada.
	 *          
	 */
	public static EventCollection fromString(String text){
		// Unlike the numeric lookups, null or unmatched text returns null, so callers must check
		// the result before use.
		if(text != null){
			for(EventCollection v : values()){
				// The comparison ignores case, so "perfplayvod" resolves to
				// COLLECTION_PERF_PLAY_VOD.
				if(text.equalsIgnoreCase(v.value)){
					return v;
				}
			}
		}
		return null;
	}
	
	/**
	 * Obtiene el c&oacute;digo de la colecci&oacute;n.
	 * 
	 * @return C&oacute;digo relacionado.
	 *          
	 */
	public String value(){
		return value;
	}

}
