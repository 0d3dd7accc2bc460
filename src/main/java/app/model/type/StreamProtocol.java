/*
 * Streaming protocol kinds, coded 0 to 2 in declaration order.
 */
package app.model.type;

public enum StreamProtocol {

	UNKNOWN(0),
	SS(1),
	DASH(2),
	;

	public final int code;

	StreamProtocol(int code) {
		this.code = code;
	}

	public int value() {
		return this.code;
	}

	/**
	 * fromInt(1) gives SS; anything outside 0..2 returns UNKNOWN.
	 */
	public static StreamProtocol fromInt(int num) {
		StreamProtocol value = null;
		try {
			value = StreamProtocol.values()[num];
		} catch (Exception e) {
			value = StreamProtocol.values()[0];
		}
		return value;
	}
}
