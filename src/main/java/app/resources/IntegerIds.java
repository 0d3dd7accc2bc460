/*
 * Holds int identifiers for integer values such as notification limits, an alpha setting and
 * default text sizes.
 */
package app.resources;

public final class IntegerIds {

	public static final int status_bar_notification_info_maxnum = 2131492904;
	public static final int cancel_button_image_alpha = 2131492868;
	public static final int swrve_push_service_default_job_id = 2131492909;
	public static final int swrve__conversation_mvi_title_default_text_size;
	public static final int swrve__conversation_mvi_option_default_text_size;
	public static final int swrve__conversation_control_default_text_size;

	static {
		swrve__conversation_control_default_text_size = 2131492905;
		swrve__conversation_mvi_option_default_text_size = 2131492906;
		swrve__conversation_mvi_title_default_text_size = 2131492907;
	}

}
