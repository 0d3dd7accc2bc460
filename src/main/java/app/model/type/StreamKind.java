/*
 * Stream kinds, coded 0 to 2 in declaration order.
 */
package app.model.type;

public enum StreamKind {
	
	UNKNOWN(0),
	MOVIE(1),
	LIVE(2),
	;
	
	public final int code;
	
	StreamKind(int code) {
		this.code = code;
	}
	
	public int value() {
		return this.code;
	}

	/**
	 * fromInt(2) gives LIVE; an index outside 0..2 returns UNKNOWN.
	 */
	public static StreamKind fromInt(int num) {
		StreamKind value = null;
		try {
			value = StreamKind.values()[num];
		} catch (Exception e) {
			value = StreamKind.values()[0];
		}
		return value;
	}
}
