package com.melvero.mca.gvpclient.model.quadezo;

import com.melvero.mca.gvpclient.model.type.CatalogItemType;

/**
 * QuadezoContent type options.
 */
public enum QuadezoContentType {
	/**
	 * NONE must stay first, because fromString falls back to values()[0].
	 */
	NONE(""),
	MOVIE("MOV"),
	SEASON("SEA"),
	EPISODE("EPI"),
	LIVESCHEDULE("LSC"),
	/**
	 * LIVESERIES uses the same code "LSE", but fromString returns LIVESERIE because it is declared
	 * first.
	 */
	LIVESERIE("LSE"),
	LIVECHANNEL("LCH"),
	TRAILER("TRL"),
	SUBSCRIPTION("SUB"),
	PRODUCT("PRO"),
	MIBCHANNEL("CHA"),
	GENRE("GEN"),
	LIVEPROGRAM("LPR"),
	LIVEEPISODE("LEP"),
	PERSON("PER"),
	CONTENTLINK("LNK"),
	SERIE("SER"),
	MEDIA("MED"),
	SONG("SNG"),
	ALBUM("ALB"),
	GAME("GAM"),
	DISTRIBUTOR("DIS"),
	LIVESERIES("LSE"),
	ARTIST("ATI"),
	AGERATING("AGE");
        
	public final String value;

	QuadezoContentType(String i){
		this.value = i;
	}


  /**
   * Returns the content type for an item catalog type.
   *
   * @param catalogItemType item catalog type
   * @return content type
   */
  public static QuadezoContentType fromCatalogItemType(CatalogItemType catalogItemType){
    // A null argument throws NullPointerException here. Any type not listed gives NONE.
    switch (catalogItemType){
      case MOVIE:
        return MOVIE;
      case SERIE:
        return SERIE;
  		case LIVECHANNEL:
  			return LIVECHANNEL;
  		// LIVEPROGRAM maps to LIVESCHEDULE, not to the LIVEPROGRAM constant.
  		case LIVEPROGRAM:
  			return LIVESCHEDULE;
  		case SEASON:
  			return SEASON;
  		case EPISODE:
  			return EPISODE;
  		case GENRE:
  			return GENRE;
      case PERSON:
        return PERSON;
      // All three subscription kinds collapse into a single SUBSCRIPTION code.
      case SUBSCRIPTION:
        return SUBSCRIPTION;
      case VOD_SUBSCRIPTION:
        return SUBSCRIPTION;
      case LIVESUBSCRIPTION:
        return SUBSCRIPTION;
      default:
        return NONE;
    }
  }
  
	/**
	 * Returns the enum with a given String type.
	 *
	 * @param type the enum in String format
	 * @return the enum
	 */
	public static QuadezoContentType fromString(String type) {

		try {
			for (QuadezoContentType u : QuadezoContentType.values()) {
				// Matching is exact and case-sensitive; "mov" or null give NONE.
				if (u.value().equals(type)) {
					return u;
				}
			}
			// By default NONE
			return values()[0];
		} catch (Exception e) {
			// By default NONE
			return values()[0];
		}
	}

	/**
	 * Returns the String type.
	 *
	 * @return the enum in String format
	 */
	public String value() {
		return value;
	}
}
