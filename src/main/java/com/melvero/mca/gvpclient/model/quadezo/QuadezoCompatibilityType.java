package com.melvero.mca.gvpclient.model.quadezo;

public enum QuadezoCompatibilityType {
	/**
	 * LEGACY must stay first, because fromString falls back to values()[0].
	 */
	LEGACY("Legacy", 0),
	PARENT_AUTO("ParentAuto", 1),
	PARENT_DASH("ParentDASH",2),
	PARENT_AUTO_DASH("ParentAutoDASH",3),
	CLONED_FROM_AUTO("ClonedFromAuto",4),
	SS_FROM_DASH("SSFromDASH",5),
	CLONED_FROM_AUTO_DASH("ClonedFromAutoDASH",6);

	public final String value;
	/**
	 * The int codes run 0 to 6 in declaration order.
	 */
	public final int valueInt;

	QuadezoCompatibilityType(String value, int i){
		this.value = value;
		this.valueInt = i;
	}

	/**
	 * Returns the enum with a given String type.
	 *
	 * @param type the enum in String format
	 * @return the enum
	 */
	public static QuadezoCompatibilityType fromString(String type) {

		try {
			for (QuadezoCompatibilityType u : QuadezoCompatibilityType.values()) {
				// Matching is exact and case-sensitive; null or "legacy" both fall through to
				// LEGACY.
				if (u.value().equals(type)) {
					return u;
				}
			}
			// By default LEGACY
			return values()[0];
		} catch (Exception e) {
			// By default LEGACY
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
