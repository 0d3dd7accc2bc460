/*
 * Sorts media URLs into fragment kinds, manifest, unknown and invalid, each with an int code that
 * PlayerError2 appends in hex to download-failure error codes.
 */
package app.model;

public enum MediaUrlType {
	
	VIDEO_URL(1),
	AUDIO_URL(2),
	TEXT_URL(3),
	MANIFEST_URL(0),
	UNKNOWN_TYPE_URL(4),
	NOT_VALID_URL(5),
	;
	
	public final int code;
	
	MediaUrlType(int code) {
		this.code = code;
	}
	
	public int value() {
		return this.code;
	}
	
	@Override
	public String toString() {
		return name();
	}
	
	/**
	 * Picks the constant at that declaration position, so fromInt(3) gives MANIFEST_URL; an index
	 * outside 0..5 falls back to VIDEO_URL.
	 */
	public static MediaUrlType fromInt(int num) {
		MediaUrlType value = null;
		try {
			value = MediaUrlType.values()[num];
		} catch (Exception e) {
			value = MediaUrlType.values()[0];
		}
		return value;
	}
	
	public static MediaUrlType fromValue(String valueStr) {
		for (MediaUrlType value : MediaUrlType.values()) {
			if (valueStr.equals(value.value())) {
				return value;
			}
		}
		return UNKNOWN_TYPE_URL;
	}
	
	/**
	 * Matching ignores case and "fragments" is tested before "manifest"; inside fragments video
	 * beats audio beats text, so "/Fragments/Audio/5" gives AUDIO_URL and a fragment URL with none
	 * of them is NOT_VALID_URL.
	 */
	public static MediaUrlType fromUrl(String url) {
		if (url == null || url.isEmpty()) {
			return NOT_VALID_URL;
		}
		
		if (url.toLowerCase().indexOf("fragments") > -1) {
			if (url.toLowerCase().indexOf("video") > -1) {
				return VIDEO_URL;
			} else if (url.toLowerCase().indexOf("audio") > -1) {
				return AUDIO_URL;
			} else if (url.toLowerCase().indexOf("text") > -1) {
				return TEXT_URL;
			}
			return NOT_VALID_URL;
		} else if (url.toLowerCase().indexOf("manifest") > -1) {
			return MANIFEST_URL;
		}
		return UNKNOWN_TYPE_URL;
	}
}
