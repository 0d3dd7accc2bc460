package com.melvero.mca.gvpclient.model.quadezo;

public enum QuadezoCommercializationType {
		UNKNOWN(""),
		CATCHUP("CATCHUP"),
		TVOD("TVOD"),
		SVOD("SVOD"),
		FREEVOD("FREEVOD"),
		EXTERNAL_CATCHUP("MileMex"),
		NETWORK_CATCHUP("NetworkCatchup"),
		TRANSPARENT_CATCHUP("TransparentCatchup")
	;

	public final String type;
	
	QuadezoCommercializationType(String type){
		this.type = type;
	}
	
	/**
	 * Returns enum type.
	 *
	 * @param type the enum in String format
	 * @return the enum type
	 */
	public static QuadezoCommercializationType fromString(String type) {
		// Null, an unmatched string and any exception all leave UNKNOWN as the result.
		QuadezoCommercializationType user = UNKNOWN;
		try {
			if (type != null) {
				for (QuadezoCommercializationType u : QuadezoCommercializationType.values()) {
					// Matching ignores case, so "networkcatchup" gives NETWORK_CATCHUP and ""
					// gives UNKNOWN.
					if (type.toLowerCase().equals(u.value().toLowerCase())) {
						user = u;
						break;
					}
				}
			}

		} catch (Exception e) {
			// By default UNKNOWN
		}
		return user;
	}

	/**
	 * Returns the String type.
	 *
	 * @return the enum in String format
	 */
	public String value() {
		return type;
	}
}
