/*
 * Maps the quality names used in the payload to int codes that equal each constant's declaration
 * position; fromString looks up a name and getIntValue returns the code.
 */
package com.melvero.mca.gvpclient.model.quadezo;

/**
 * The enumeration description for Quality Type.
 *
 */
public enum QuadezoQualityType {

	NONE("None", 0),
	FULL_HD("HighDefinitionFull",1),
	HD("HighDefinition",2),
	SD("StandardDefinition",3),
	LD("LowDefinition",4);

	public final String value;
	public final int valueInt;

	private QuadezoQualityType(String value, int valueInt) {
		this.value = value;
		this.valueInt = valueInt;
	}

	public int getIntValue() {
		return valueInt;
	}

	public String value() {
		return this.value;
	}

	/**
	 * Exact, case-sensitive match on the name; null or unknown text falls back to NONE. Example:
	 * "HighDefinition" gives HD with code 2, while "highdefinition" gives NONE with 0.
	 */
	public static QuadezoQualityType fromString(String enumStr) {
		QuadezoQualityType ret;

		try {
			QuadezoQualityType[] enums = QuadezoQualityType.values();

			ret = enums[0];
			for (QuadezoQualityType item : enums) {
				if (item.value().equals(enumStr)) {
					ret = item;
					break;
				}
			}
		}catch (Exception e){
			ret = QuadezoQualityType.values()[0];
		}

		return ret;
	}	

}
