/*
 * Maps dimension names for subtitle, compact button, control tray, conversation and notification
 * sizing to fixed int identifiers. Every member is a public static final int, so the class is read
 * only by name and none of its values changes after loading.
 */
package app.resources;

public final class DimenIds {

	public static final int subtitle_outline_width = 2131165805;
	public static final int subtitle_corner_radius = 2131165804;
	public static final int subtitle_shadow_radius = 2131165807;
	public static final int subtitle_shadow_offset = 2131165806;
	public static final int compat_button_inset_vertical_material = 2131165322;
	public static final int compat_button_padding_vertical_material = 2131165324;
	public static final int compat_button_padding_horizontal_material = 2131165323;
	public static final int compat_button_inset_horizontal_material = 2131165321;
	public static final int compat_control_corner_material = 2131165325;
	/**
	 * Left blank here and assigned in the static block, which the compiler requires to happen
	 * exactly once during class initialisation. Because of that it is not a constant variable and
	 * is not copied into the classes that read it.
	 */
	public static final int swrve__control_tray_item_margin;
	public static final int swrve__control_tray_top_margin = 2131165809;
	public static final int swrve__conversation_control_height;
	public static final int swrve__conversation_min_modal_top_bottom_padding;
	public static final int swrve__conversation_mvi_padding;
	public static final int swrve__conversation_control_padding;
	public static final int swrve__conversation_max_modal_width;
	public static final int compat_notification_large_icon_max_height = 2131165326;
	public static final int notification_large_icon_height = 2131165714;
	public static final int compat_notification_large_icon_max_width = 2131165327;
	public static final int notification_large_icon_width = 2131165715;
	public static final int notification_subtext_size = 2131165722;
	public static final int notification_big_circle_margin = 2131165712;
	public static final int notification_small_icon_background_padding = 2131165720;
	public static final int notification_right_icon_size = 2131165718;
	public static final int notification_small_icon_size_as_large = 2131165721;
	public static final int notification_action_icon_size = 2131165710;
	public static final int notification_action_text_size = 2131165711;
	public static final int notification_media_narrow_margin = 2131165717;
	public static final int notification_main_column_padding_top = 2131165716;
	public static final int notification_right_side_padding_top = 2131165719;
	public static final int notification_content_margin_start = 2131165713;
	public static final int notification_top_pad_large_text = 2131165724;
	public static final int notification_top_pad = 2131165723;

	static {
		swrve__control_tray_item_margin = 2131165808;
		swrve__conversation_control_height = 2131165810;
		swrve__conversation_control_padding = 2131165811;
		swrve__conversation_max_modal_width = 2131165812;
		swrve__conversation_min_modal_top_bottom_padding = 2131165813;
		swrve__conversation_mvi_padding = 2131165814;
	}

}
