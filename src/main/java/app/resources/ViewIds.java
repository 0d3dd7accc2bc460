/*
 * Collects int identifiers for view elements, such as notification columns, action buttons, text
 * lines and icons, plus position and style names like start, end and italic. Each is a public
 * static final field, and nothing here is computed or mutable.
 */
package app.resources;

public final class ViewIds {

	public static final int start = 2131428269;
	public static final int info = 2131427842;
	public static final int blocking = 2131427455;
	public static final int notification_main_column_container = 2131428081;
	public static final int right_side = 2131428177;
	public static final int status_bar_latest_event_content = 2131428272;
	public static final int notification_background = 2131428079;
	public static final int notification_main_column = 2131428080;
	public static final int action_container = 2131427383;
	public static final int cancel_action = 2131427491;
	public static final int action_divider = 2131427385;
	public static final int action0 = 2131427375;
	public static final int text = 2131428315;
	public static final int media_actions = 2131427990;
	public static final int async = 2131427425;
	public static final int forever = 2131427685;
	public static final int chronometer = 2131427533;
	public static final int time = 2131428465;
	public static final int right_icon = 2131428176;
	public static final int text2 = 2131428316;
	public static final int none = 2131428077;
	public static final int left = 2131427885;
	public static final int end_padder = 2131427641;
	public static final int action_image = 2131427386;
	public static final int end = 2131427640;
	public static final int action_text = 2131427393;
	public static final int actions = 2131427395;
	public static final int icon_group = 2131427768;
	public static final int normal = 2131428078;
	public static final int title = 2131428467;
	public static final int icon = 2131427766;
	public static final int line1 = 2131427892;
	public static final int line3 = 2131427893;
	public static final int top = 2131428487;
	public static final int italic = 2131427852;
	public static final int bottom = 2131427457;
	public static final int right = 2131428175;
	public static final int tag_transition_group = 2131428306;
	public static final int tag_unhandled_key_event_manager = 2131428307;
	public static final int tag_unhandled_key_listeners = 2131428308;
	/**
	 * The five fields from here on have no initialiser, and the static block below assigns each of
	 * them once. Because of that, none of them is a constant expression, so none can appear as a
	 * switch case label or be inlined by callers.
	 */
	public static final int swrve__conversation_modal;
	public static final int swrve__MIV_Header;
	public static final int swrve__controls;
	public static final int swrve__content;
	public static final int swrve__full_screen;

	static {
		swrve__MIV_Header = 2131428293;
		swrve__content = 2131428294;
		swrve__controls = 2131428295;
		swrve__conversation_modal = 2131428296;
		swrve__full_screen = 2131428297;
	}

}
