/*
 * Translates the app's catalog sort options into the key strings the backend takes, and maps a key
 * string back to its constant.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.melvero.mca.gvpclient.model.type.CatalogSortType;

/**
 * Sort keys as the Quadezo backend expects them. Casing differs per key, so each string must match
 * exactly.
 */
public enum QuadezoSortType
{
	/**
	 * First in declaration order, so values()[0] in fromString yields it as the fallback.
	 */
	DEFAULT				(""),
	TITLE               ("TITLE"),
	START_DATE			("DateStart"),
	STATUS_DATE			("STATUSDATE"),
	RELEASE_DATE		("RELEASE_DATE"),
	AVAILABLE_FROM_UTC	("AVAILABLE_FROM_UTC"),
	AVAILABLE_UNTIL_UTC	("AVAILABLE_UNTIL_UTC"),
	AVERAGE_RATING		("AVERAGE_RATING"),
	PROMOTIONAL_RATING	("PROMOTIONALRATING"),
	EPISODE_ORDER		("episodeNumber"),
	SEASON_ORDER		("seasonNumber"),
	VIEWS				("VIEWS"),
	RELEVANCE			("TOTAL_VOTES"),
	CONTENT_ORDER		("CONTENT_ORDER"),
	DURATION            ("DURATION"),
	PERSONAL            ("PERSONAL");

	public final String value;
	
	QuadezoSortType(String newValue) {
		value = newValue;
	}

	@SuppressWarnings("unused")
	public static QuadezoSortType fromCatalogSortType(CatalogSortType type) {
		// Several app sorts share one key: POPULARITY and RELEVANCE both give VIEWS, and
		// EPISODE_ORDER, SEASON_ORDER and PROMOTED all give CONTENT_ORDER. Any unlisted value
		// gives DEFAULT, and a null type throws NullPointerException before any case is tried.
		switch (type) {
		case TITLE: return TITLE;
		case RELEASE_DATE: return RELEASE_DATE;
		case PUBLICATION_DATE: return STATUS_DATE;
		case AVAILABILITY_DATE: return AVAILABLE_FROM_UTC;
		case LICENSE_AVAILABILITY_END: return AVAILABLE_UNTIL_UTC;
		case POPULARITY: return VIEWS;
		case EDITORIAL_RATING: return PROMOTIONAL_RATING;
		case MOST_RATED: return AVERAGE_RATING;
		case EPISODE_ORDER: return CONTENT_ORDER;
		case SEASON_ORDER: return CONTENT_ORDER;
		case RELEVANCE: return VIEWS;
		case PROMOTED: return CONTENT_ORDER;
		case DURATION: return DURATION;
		default: return DEFAULT;
		}
	}
	
	/**
	 * The match is exact and case-sensitive: "TITLE" gives TITLE but "title" gives DEFAULT, and
	 * null text matches nothing, so it also gives DEFAULT.
	 */
	public static QuadezoSortType fromString(String text) {
	   try {
			for (QuadezoSortType t : QuadezoSortType.values()) {
				if (t.value().equals(text)) {
					return t;
				}
			}
			
		} catch (Exception e) {
		}
		return QuadezoSortType.values()[0];
	}

	public String value() {
		return value;
	}
}
