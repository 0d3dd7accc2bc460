/*
 * Names int identifiers for notification templates, action rows and two conversation layouts. They
 * are kept as public static final fields, with no methods or state.
 */
package app.resources;

public final class LayoutIds {

	public static final int notification_action_tombstone = 2131624197;
	public static final int notification_template_part_time = 2131624210;
	public static final int notification_action = 2131624196;
	public static final int notification_template_custom_big = 2131624204;
	public static final int notification_template_big_media_narrow_custom = 2131624203;
	public static final int notification_template_media_custom = 2131624208;
	public static final int notification_media_action = 2131624198;
	public static final int notification_media_cancel_action = 2131624199;
	public static final int notification_template_big_media_narrow = 2131624202;
	public static final int notification_template_big_media_custom = 2131624201;
	/**
	 * This field and the next start blank and are set in the static block. As a result, code that
	 * reads them triggers class initialisation instead of using an inlined value.
	 */
	public static final int swrve__multiinput;
	public static final int swrve__conversation_fragment;
	public static final int notification_template_lines_media = 2131624206;
	public static final int notification_template_big_media = 2131624200;
	public static final int notification_template_icon_group = 2131624205;
	public static final int notification_template_media = 2131624207;
	public static final int notification_template_part_chronometer = 2131624209;

	static {
		swrve__conversation_fragment = 2131624223;
		swrve__multiinput = 2131624224;
	}

}
