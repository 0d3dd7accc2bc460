/*
 * Holds int identifiers for drawables used by notification backgrounds, rating stars and
 * radio-button images. The class has no behaviour beyond these public static final fields.
 */
package app.resources;

public final class DrawableIds {

	/**
	 * The only blank final here, so it gets its value from the static block when the class loads
	 * rather than being inlined where it is used.
	 */
	public static final int abc_btn_radio_material;
	public static final int notification_bg = 2131231335;
	public static final int notification_bg_low = 2131231336;
	public static final int notification_tile_bg = 2131231346;
	public static final int notify_panel_notification_icon_bg = 2131231347;
	public static final int notification_template_icon_low_bg = 2131231345;
	public static final int notification_icon_background = 2131231343;
	public static final int notification_bg_normal = 2131231339;
	public static final int notification_bg_normal_pressed = 2131231340;
	public static final int notification_bg_low_normal = 2131231337;
	public static final int notification_bg_low_pressed = 2131231338;
	public static final int notification_template_icon_bg = 2131231344;
	public static final int star_full = 2131231413;
	public static final int star_empty = 2131231412;
	public static final int notification_action_background = 2131231334;
	public static final int swrve__rating_bar = 2131231417;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230742;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230741;

	static {
		abc_btn_radio_material = 2131230739;
	}

}
