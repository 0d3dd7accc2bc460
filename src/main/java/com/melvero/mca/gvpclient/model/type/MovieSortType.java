package com.melvero.mca.gvpclient.model.type;

/**
 * Tipo de ordenación en peliculas.
 * 
 *
 */
public enum MovieSortType {

	/** Valores de tipo de ordenación en películas.**/
	MANUAL_PLAYLIST_ONLY(-2),
	IDENTITY(-1),
	UNKNOWN(0),
	RELEVANCE_SEARCH_ONLY(1),
	TITLE(2),//Orden alfabético
	RELEASE_DATE(3),//Orden por fecha de estreno
	EXPIRATION_DATE_RENTAL_ONLY(4),//Orden por fecha de caducidad: solo en caso de alquiler
	POPULARITY(5),
	EPISODE_ORDER(6),
	LAST_AVAILABLE(7),
	DATE(8),
	CATEGORY(9),
	TYPE(10),
	ACTOR(11),
	DIRECTOR(12), 
	BEST_RATED(13),
	NO_SORTING(14),
	TITLE_DESC(15),
	DISTRIBUTOR(16),
	PRODUCER(17);
	
	public final int value;

	MovieSortType(int value){
		this.value = value; 
	}
	
	/**
	 * Only exact codes match. Unlisted codes such as 18 or -3 resolve to UNKNOWN (0), while -1 and
	 * -2 are real sort types.
	 */
	public static MovieSortType fromInt(int intValue){
		for (MovieSortType v : values()){
			if(v.value() == intValue)
				return v;
		}
		return UNKNOWN;
	}
	
	public int value(){
		return this.value;
	}

}
