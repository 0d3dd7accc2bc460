/*
 * Holds two int string identifiers, one of which is set only in the static block.
 */
package app.resources;

public final class StringIds {

	public static final int status_bar_notification_info_overflow = 2131952507;
	public static final int swrve__indexTag;

	static {
		swrve__indexTag = 2131952555;
	}

}
