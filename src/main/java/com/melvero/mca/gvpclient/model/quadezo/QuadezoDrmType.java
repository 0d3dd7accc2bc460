package com.melvero.mca.gvpclient.model.quadezo;

/**
 * DRM type options.
 */
public enum QuadezoDrmType {
	/**
	 * UNKNOWN must stay first, because fromString falls back to values()[0].
	 */
	UNKNOWN("Unknown", 0),
	WIDEVINE("Widevine", 1),
	PLAY_READY("PlayReady", 2),
	AES("AES", 3),
	DASH("Dash", 4),
	PR_ENVELOPE("PREnvelope", 5),
	FAIR_PLAY("FairPlay", 6);

	public final String value;
	/**
	 * The int codes run 0 to 6 in declaration order.
	 */
	public final int valueInt;

	QuadezoDrmType(String value, int i){
		this.value = value;
		this.valueInt = i;
	}

	/**
	 * Returns the enum with a given String type.
	 *
	 * @param type the enum in String format
	 * @return the enum
	 */
	public static QuadezoDrmType fromString(String type) {

		try {
			for (QuadezoDrmType u : QuadezoDrmType.values()) {
				// Matching is case-sensitive, so "widevine" gives UNKNOWN and not WIDEVINE.
				if (u.value().equals(type)) {
					return u;
				}
			}
			// By default UNKNOWN
			return values()[0];
		} catch (Exception e) {
			// By default UNKNOWN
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


	public int getIntValue() {
		return valueInt;
	}
}
