/*
 * Names the kinds of related content by their relation string in the payload; unlike the quality
 * and recurrence enums, it carries no int code.
 */
package com.melvero.mca.gvpclient.model.quadezo;

/**
 * The enumeration description for Related Content Type.
 *
 */
public enum QuadezoRelatedContentType {

	MEDIA("Media"),
	ACTOR("Actor"),
	DIRECTOR("Director"),
	SUBTITLE("Subtitle");

	public final String value;

	private QuadezoRelatedContentType(String value) {
		this.value = value;
	}

	public String value() {
		return this.value;
	}

	/**
	 * Exact, case-sensitive match; a null or unmatched relation, for example "actor", yields
	 * MEDIA.
	 */
	public static QuadezoRelatedContentType fromString(String enumStr) {
		QuadezoRelatedContentType ret;

		try {
			QuadezoRelatedContentType[] enums = QuadezoRelatedContentType.values();

			ret = enums[0];
			for (QuadezoRelatedContentType item : enums) {
				if (item.value().equals(enumStr)) {
					ret = item;
					break;
				}
			}
		}catch (Exception e){
			ret = QuadezoRelatedContentType.values()[0];
		}

		return ret;
	}	

}
