/*
 * Declares 1261 named int constants in one final class. Each value is 0x7f0b0000 plus the number
 * of names listed before it, so the values climb by one from ALT at 0x7f0b0000 to
 * wrapper_epg_filter at 0x7f0b04ec and no two names share a value. The names run in character-code
 * order: the all-capital names come first, then the lowercase ones, and the values follow that
 * order. Every field is static, final and set from a literal, so each is a compile-time constant.
 * Java copies the number straight into any class that reads it, reading one needs no instance and
 * does not initialise this class, and the constants can serve as switch case labels.
 */
package app.databinding;

/**
 * Marked final, so no subclass can exist, and it has only static members, so callers write
 * ViewIds.NAME and no object state is involved. Under the value-by-position scheme, a name
 * appended after wrapper_epg_filter takes 0x7f0b04ed and changes nothing else. A name inserted in
 * sorted position mid-list shifts every later value up by one. Classes compiled earlier keep their
 * inlined copies of the old numbers until they are rebuilt.
 */
public final class ViewIds {
  /**
   * ALT is offset 0, the base of the sequence, and 0x7f0b0000 is 2131427328 in decimal. Any
   * constant's offset from here equals the count of names above it. For example, BOTTOM_END at
   * 0x7f0b0001 has one name before it, and SPLASH at 0x7f0b0008 has eight.
   */
  public static final int ALT = 0x7f0b0000;

  public static final int BOTTOM_END = 0x7f0b0001;

  public static final int BOTTOM_START = 0x7f0b0002;

  /**
   * CTRL follows BOTTOM_START because 'C' (0x43) has a higher code than 'B' (0x42). The
   * capital-only names head the list because every uppercase letter has a lower code than any
   * lowercase letter.
   */
  public static final int CTRL = 0x7f0b0003;

  public static final int FUNCTION = 0x7f0b0004;

  public static final int LIVE = 0x7f0b0005;

  public static final int META = 0x7f0b0006;

  public static final int SHIFT = 0x7f0b0007;

  public static final int SPLASH = 0x7f0b0008;

  public static final int SYM = 0x7f0b0009;

  public static final int TOP_END = 0x7f0b000a;

  public static final int TOP_START = 0x7f0b000b;

  /**
   * VOD at 0x7f0b000c, offset 12, ends the capital run. The next name starts with lowercase 'a'
   * (0x61), which sorts after 'V' (0x56), so accept_action takes offset 13.
   */
  public static final int VOD = 0x7f0b000c;

  public static final int accept_action = 0x7f0b000d;

  /**
   * Follows accept_action because the two names first differ at the fourth character, where 'p'
   * (0x70) sorts before 's' (0x73).
   */
  public static final int accessibility_action_clickable_span = 0x7f0b000e;

  public static final int accessibility_custom_action_0 = 0x7f0b000f;

  public static final int accessibility_custom_action_1 = 0x7f0b0010;

  /**
   * Numbered suffixes sort as text, not as numbers. _10 at 0x7f0b0011, offset 17, comes right
   * after _1, because a longer string sharing a prefix sorts after the prefix. The ten names _10
   * to _19 then fill offsets 17 to 26 before _2 appears.
   */
  public static final int accessibility_custom_action_10 = 0x7f0b0011;

  public static final int accessibility_custom_action_11 = 0x7f0b0012;

  public static final int accessibility_custom_action_12 = 0x7f0b0013;

  public static final int accessibility_custom_action_13 = 0x7f0b0014;

  public static final int accessibility_custom_action_14 = 0x7f0b0015;

  public static final int accessibility_custom_action_15 = 0x7f0b0016;

  public static final int accessibility_custom_action_16 = 0x7f0b0017;

  public static final int accessibility_custom_action_17 = 0x7f0b0018;

  public static final int accessibility_custom_action_18 = 0x7f0b0019;

  public static final int accessibility_custom_action_19 = 0x7f0b001a;

  /**
   * _2 sits at offset 27 (0x1b), eleven places after _1 at offset 16, because _10 through _19 sort
   * between them. A value for action number n cannot be found as the _0 value plus n; it has to be
   * taken by name.
   */
  public static final int accessibility_custom_action_2 = 0x7f0b001b;

  public static final int accessibility_custom_action_20 = 0x7f0b001c;

  public static final int accessibility_custom_action_21 = 0x7f0b001d;

  public static final int accessibility_custom_action_22 = 0x7f0b001e;

  public static final int accessibility_custom_action_23 = 0x7f0b001f;

  public static final int accessibility_custom_action_24 = 0x7f0b0020;

  public static final int accessibility_custom_action_25 = 0x7f0b0021;

  public static final int accessibility_custom_action_26 = 0x7f0b0022;

  public static final int accessibility_custom_action_27 = 0x7f0b0023;

  public static final int accessibility_custom_action_28 = 0x7f0b0024;

  public static final int accessibility_custom_action_29 = 0x7f0b0025;

  /**
   * _3 at 0x7f0b0026, offset 38, comes after _29 and before _30, because the digits are compared
   * one character at a time.
   */
  public static final int accessibility_custom_action_3 = 0x7f0b0026;

  public static final int accessibility_custom_action_30 = 0x7f0b0027;

  public static final int accessibility_custom_action_31 = 0x7f0b0028;

  public static final int accessibility_custom_action_4 = 0x7f0b0029;

  public static final int accessibility_custom_action_5 = 0x7f0b002a;

  public static final int accessibility_custom_action_6 = 0x7f0b002b;

  public static final int accessibility_custom_action_7 = 0x7f0b002c;

  public static final int accessibility_custom_action_8 = 0x7f0b002d;

  /**
   * _9 closes the group at 0x7f0b002e, offset 46. The group holds the 32 names _0 to _31, spread
   * over offsets 15 to 46 in text order.
   */
  public static final int accessibility_custom_action_9 = 0x7f0b002e;

  /**
   * action0 follows the accessibility names because 'c' sorts before 't' at the third character.
   * It precedes action_bar because the digit '0' (0x30) has a lower code than the underscore
   * (0x5F).
   */
  public static final int action0 = 0x7f0b002f;

  /**
   * action_bar is a prefix of the next few names, and a string sorts ahead of every longer string
   * that starts with it. So it takes 0x7f0b0030, just before action_bar_activity_content at
   * 0x7f0b0031.
   */
  public static final int action_bar = 0x7f0b0030;

  public static final int action_bar_activity_content = 0x7f0b0031;

  public static final int action_bar_container = 0x7f0b0032;

  public static final int action_bar_root = 0x7f0b0033;

  public static final int action_bar_spinner = 0x7f0b0034;

  public static final int action_bar_subtitle = 0x7f0b0035;

  public static final int action_bar_title = 0x7f0b0036;

  public static final int action_container = 0x7f0b0037;

  public static final int action_context_bar = 0x7f0b0038;

  public static final int action_divider = 0x7f0b0039;

  public static final int action_image = 0x7f0b003a;

  public static final int action_item_content = 0x7f0b003b;

  public static final int action_menu_divider = 0x7f0b003c;

  public static final int action_menu_presenter = 0x7f0b003d;

  public static final int action_mode_bar = 0x7f0b003e;

  public static final int action_mode_bar_stub = 0x7f0b003f;

  public static final int action_mode_close_button = 0x7f0b0040;

  public static final int action_text = 0x7f0b0041;

  public static final int action_title = 0x7f0b0042;

  /**
   * actions comes after action_title and the other action_ names because, at the seventh
   * character, the underscore (0x5F) sorts before 's' (0x73).
   */
  public static final int actions = 0x7f0b0043;

  public static final int activity_chooser_view_content = 0x7f0b0044;

  public static final int activity_view = 0x7f0b0045;

  /**
   * Follows activity_view because the names part at the fourth character, 'i' against 'o'.
   * Mixed-case names are placed by the same raw code comparison as the rest; the order does not
   * ignore case.
   */
  public static final int actorsRecyclerView = 0x7f0b0046;

  public static final int actorsView = 0x7f0b0047;

  public static final int ad_background_image_view = 0x7f0b0048;

  public static final int ad_container = 0x7f0b0049;

  public static final int ad_image_view = 0x7f0b004a;

  public static final int ad_in_progress_label = 0x7f0b004b;

  public static final int ad_label = 0x7f0b004c;

  public static final int ad_skip_button = 0x7f0b004d;

  public static final int ad_skip_text = 0x7f0b004e;

  /**
   * add at 0x7f0b004f comes after ad_skip_text because the underscore sorts before lowercase 'd'.
   * A short word followed by an underscore therefore lands ahead of a longer word with the same
   * start.
   */
  public static final int add = 0x7f0b004f;

  public static final int adjust_height = 0x7f0b0050;

  public static final int adjust_width = 0x7f0b0051;

  /**
   * ageRatingImageView comes before age_rating_list because uppercase 'R' (0x52) has a lower code
   * than the underscore (0x5F). agerating_view_holder comes after the whole age_ group, so
   * camel-case and snake-case spellings of similar words end up apart.
   */
  public static final int ageRatingImageView = 0x7f0b0052;

  public static final int ageRatingNameTextView = 0x7f0b0053;

  public static final int age_rating_list = 0x7f0b0054;

  public static final int age_rating_save_button = 0x7f0b0055;

  public static final int age_rating_summary = 0x7f0b0056;

  public static final int agerating_view_holder = 0x7f0b0057;

  public static final int alertTitle = 0x7f0b0058;

  public static final int alignBounds = 0x7f0b0059;

  public static final int alignMargins = 0x7f0b005a;

  public static final int all = 0x7f0b005b;

  public static final int always = 0x7f0b005c;

  public static final int app_bar_layout = 0x7f0b005d;

  public static final int arrow = 0x7f0b005e;

  public static final int arrow_down = 0x7f0b005f;

  public static final int arrow_up = 0x7f0b0060;

  public static final int async = 0x7f0b0061;

  public static final int audio_list_view = 0x7f0b0062;

  public static final int aura_actions = 0x7f0b0063;

  public static final int aura_button_confirm = 0x7f0b0064;

  public static final int aura_check_image = 0x7f0b0065;

  public static final int aura_error_title = 0x7f0b0066;

  public static final int aura_first_title = 0x7f0b0067;

  public static final int aura_gretting_message = 0x7f0b0068;

  public static final int aura_gretting_message_2 = 0x7f0b0069;

  public static final int aura_gretting_title = 0x7f0b006a;

  public static final int aura_group_image = 0x7f0b006b;

  public static final int aura_help_message = 0x7f0b006c;

  public static final int aura_help_progress = 0x7f0b006d;

  public static final int aura_help_recycler = 0x7f0b006e;

  public static final int aura_help_title = 0x7f0b006f;

  public static final int aura_image = 0x7f0b0070;

  public static final int aura_image_label = 0x7f0b0071;

  public static final int aura_microphone_textview = 0x7f0b0072;

  public static final int aura_next_button = 0x7f0b0073;

  public static final int aura_second_title = 0x7f0b0074;

  public static final int aura_text_label = 0x7f0b0075;

  public static final int auto = 0x7f0b0076;

  public static final int background_cover_vod = 0x7f0b0077;

  public static final int background_image_cover_channel = 0x7f0b0078;

  public static final int background_image_view = 0x7f0b0079;

  public static final int background_place_holder_image_view = 0x7f0b007a;

  /**
   * barrier at 0x7f0b007b is offset 123: 0x7b is 7 times 16 plus 11. That matches the 123 names
   * listed above it.
   */
  public static final int barrier = 0x7f0b007b;

  public static final int baseline = 0x7f0b007c;

  public static final int beginning = 0x7f0b007d;

  public static final int binge_watching_button = 0x7f0b007e;

  public static final int blocking = 0x7f0b007f;

  public static final int blurred_background_image_view = 0x7f0b0080;

  public static final int bottom = 0x7f0b0081;

  /**
   * button, button2, buttonPanel and button_0 take offsets 130 to 133 in that order. After
   * "button" the next character is end-of-string, '2' (0x32), 'P' (0x50) and '_' (0x5F), which
   * rank in that order.
   */
  public static final int button = 0x7f0b0082;

  public static final int button2 = 0x7f0b0083;

  public static final int buttonPanel = 0x7f0b0084;

  /**
   * button_0 to button_3 hold the four adjacent values 0x7f0b0085 to 0x7f0b0088. Subtracting
   * button_0 from one of them gives 0, 1, 2 or 3, and this stays true only while no new name sorts
   * between them.
   */
  public static final int button_0 = 0x7f0b0085;

  public static final int button_1 = 0x7f0b0086;

  public static final int button_2 = 0x7f0b0087;

  public static final int button_3 = 0x7f0b0088;

  public static final int button_activity_landing_navigate_login = 0x7f0b0089;

  public static final int button_activity_login_anonymous = 0x7f0b008a;

  public static final int button_activity_login_submit = 0x7f0b008b;

  public static final int button_amazon_activation = 0x7f0b008c;

  public static final int button_aura = 0x7f0b008d;

  public static final int button_begin_register_welcome = 0x7f0b008e;

  public static final int button_channel_epg_list = 0x7f0b008f;

  /**
   * These constants can serve as case labels, because each is a constant variable. The compiler
   * rejects duplicate case values in one switch; names taken from this class alone never collide
   * there, since their values are distinct.
   */
  public static final int button_close = 0x7f0b0090;

  public static final int button_filter = 0x7f0b0091;

  public static final int button_help = 0x7f0b0092;

  public static final int button_item_subscription_purchase = 0x7f0b0093;

  public static final int button_keyboard = 0x7f0b0094;

  public static final int button_l7d_acceptance_dialog = 0x7f0b0095;

  public static final int button_login = 0x7f0b0096;

  public static final int button_login_anonymous = 0x7f0b0097;

  public static final int button_mydownloads_nocontent = 0x7f0b0098;

  public static final int button_mytv_nocontent = 0x7f0b0099;

  public static final int button_play_cover_epg = 0x7f0b009a;

  public static final int button_play_pause_toggle = 0x7f0b009b;

  public static final int button_return_to_live_epg_filter = 0x7f0b009c;

  public static final int button_select_time_epg_filter = 0x7f0b009d;

  public static final int button_start_now = 0x7f0b009e;

  public static final int button_subscriptions_available_error = 0x7f0b009f;

  public static final int button_subscriptions_user_error = 0x7f0b00a0;

  /**
   * Comes after button_subscriptions_user_error rather than beside buttonPanel, because at the
   * seventh character the underscore (0x5F) sorts before 's' (0x73).
   */
  public static final int buttonsRecyclerView = 0x7f0b00a1;

  public static final int buttons_live_detail = 0x7f0b00a2;

  public static final int cancel_action = 0x7f0b00a3;

  public static final int cancel_button = 0x7f0b00a4;

  /**
   * card_view precedes cardview_content because at the fifth character the underscore sorts before
   * 'v'. The two spellings are separate names with separate values.
   */
  public static final int card_view = 0x7f0b00a5;

  public static final int cardview_content = 0x7f0b00a6;

  public static final int cardview_error = 0x7f0b00a7;

  public static final int cardview_error_container = 0x7f0b00a8;

  public static final int cardview_footer = 0x7f0b00a9;

  public static final int cardview_header = 0x7f0b00aa;

  public static final int cardview_header_container = 0x7f0b00ab;

  public static final int cast_button_type_closed_caption = 0x7f0b00ac;

  public static final int cast_button_type_custom = 0x7f0b00ad;

  public static final int cast_button_type_empty = 0x7f0b00ae;

  public static final int cast_button_type_forward_30_seconds = 0x7f0b00af;

  public static final int cast_button_type_mute_toggle = 0x7f0b00b0;

  public static final int cast_button_type_play_pause_toggle = 0x7f0b00b1;

  public static final int cast_button_type_rewind_30_seconds = 0x7f0b00b2;

  public static final int cast_button_type_skip_next = 0x7f0b00b3;

  public static final int cast_button_type_skip_previous = 0x7f0b00b4;

  public static final int cast_cover = 0x7f0b00b5;

  public static final int cast_featurehighlight_help_text_body_view = 0x7f0b00b6;

  public static final int cast_featurehighlight_help_text_header_view = 0x7f0b00b7;

  public static final int cast_featurehighlight_view = 0x7f0b00b8;

  public static final int cast_notification_id = 0x7f0b00b9;

  public static final int cast_seek_bar = 0x7f0b00ba;

  /**
   * center, center_horizontal and center_vertical are offsets 187, 188 and 189 in decimal. 0xbb is
   * 11 times 16 plus 11, which gives 187.
   */
  public static final int center = 0x7f0b00bb;

  public static final int center_horizontal = 0x7f0b00bc;

  public static final int center_vertical = 0x7f0b00bd;

  public static final int chains = 0x7f0b00be;

  public static final int channelImageView = 0x7f0b00bf;

  public static final int channel_id = 0x7f0b00c0;

  public static final int channel_mode_live_detail = 0x7f0b00c1;

  public static final int channel_view_holder = 0x7f0b00c2;

  public static final int channels_included_subscription_detail = 0x7f0b00c3;

  /**
   * checkbox at 0x7f0b00c4 comes before checkbox_age_rating because it is a prefix of it. checked
   * at 0x7f0b00c8 follows the four checkbox names because 'b' sorts before 'e' at the sixth
   * character.
   */
  public static final int checkbox = 0x7f0b00c4;

  public static final int checkbox_age_rating = 0x7f0b00c5;

  public static final int checkbox_age_rating_image = 0x7f0b00c6;

  public static final int checkbox_dialog_update_available_dont_ask_me_again = 0x7f0b00c7;

  public static final int checked = 0x7f0b00c8;

  public static final int checked_text = 0x7f0b00c9;

  public static final int chip = 0x7f0b00ca;

  public static final int chip_group = 0x7f0b00cb;

  public static final int chromecastLabel = 0x7f0b00cc;

  public static final int chronometer = 0x7f0b00cd;

  public static final int circle_day_list = 0x7f0b00ce;

  public static final int circle_selector = 0x7f0b00cf;

  /**
   * cl_button follows circle_selector because 'i' (0x69) sorts before 'l' (0x6C) at the second
   * character. Short underscore prefixes therefore fall among full words by their letters.
   */
  public static final int cl_button = 0x7f0b00d0;

  public static final int cl_content = 0x7f0b00d1;

  public static final int clear_text = 0x7f0b00d2;

  public static final int clickable_layout_episode = 0x7f0b00d3;

  public static final int clip_horizontal = 0x7f0b00d4;

  public static final int clip_vertical = 0x7f0b00d5;

  public static final int close_button_miniguide = 0x7f0b00d6;

  public static final int close_dialog = 0x7f0b00d7;

  public static final int collapseActionView = 0x7f0b00d8;

  public static final int collapsing_toolbar = 0x7f0b00d9;

  public static final int color_item_menu = 0x7f0b00da;

  public static final int column = 0x7f0b00db;

  public static final int column_reverse = 0x7f0b00dc;

  public static final int commercializationIconView = 0x7f0b00dd;

  public static final int commercialization_icon_cover_vod = 0x7f0b00de;

  public static final int confirm_button = 0x7f0b00df;

  public static final int confirm_new_pass_input_text = 0x7f0b00e0;

  public static final int constraint_duration_and_size = 0x7f0b00e1;

  public static final int constraint_layout_gretting = 0x7f0b00e2;

  /**
   * container heads thirteen names that start with it. containerInfo and containerView come next
   * because uppercase letters sort before the underscore. The container_ names then fill
   * 0x7f0b00e6 to 0x7f0b00ef.
   */
  public static final int container = 0x7f0b00e3;

  public static final int containerInfo = 0x7f0b00e4;

  public static final int containerView = 0x7f0b00e5;

  public static final int container_age_rating = 0x7f0b00e6;

  public static final int container_all = 0x7f0b00e7;

  public static final int container_channel_portrait_cover = 0x7f0b00e8;

  public static final int container_current = 0x7f0b00e9;

  public static final int container_info_live_detail = 0x7f0b00ea;

  public static final int container_info_subscription_detail = 0x7f0b00eb;

  public static final int container_item_menu = 0x7f0b00ec;

  public static final int container_label = 0x7f0b00ed;

  public static final int container_label_for_bgcolor = 0x7f0b00ee;

  public static final int container_tab = 0x7f0b00ef;

  /**
   * content at 0x7f0b00f0 comes after container_tab because the names first differ at the fifth
   * character, where 'a' sorts before 'e'.
   */
  public static final int content = 0x7f0b00f0;

  public static final int contentPanel = 0x7f0b00f1;

  public static final int content_fragment = 0x7f0b00f2;

  public static final int content_layout = 0x7f0b00f3;

  public static final int controllers = 0x7f0b00f4;

  public static final int coordinator = 0x7f0b00f5;

  public static final int coordinator_layout = 0x7f0b00f6;

  public static final int cover = 0x7f0b00f7;

  public static final int coverImageView = 0x7f0b00f8;

  public static final int cover_image_mytv_follow = 0x7f0b00f9;

  public static final int cover_image_mytv_transactional = 0x7f0b00fa;

  public static final int cover_image_mytv_watched = 0x7f0b00fb;

  public static final int cover_image_mytv_wishlist = 0x7f0b00fc;

  public static final int cover_title = 0x7f0b00fd;

  public static final int custom = 0x7f0b00fe;

  public static final int customPanel = 0x7f0b00ff;

  /**
   * customPanel at 0x7f0b00ff and cut at 0x7f0b0100 show the hex carry: adding one to 0xff gives
   * 0x100, so the third hex digit rises and the low two reset to zero. The sequence has no gap at
   * this point; cut is offset 256.
   */
  public static final int cut = 0x7f0b0100;

  /**
   * Comes before dark because the digit '2' (0x32) has a lower code than 'a' (0x61). Digits inside
   * a name are compared as characters, not as numbers.
   */
  public static final int d2pErrorLabel = 0x7f0b0101;

  public static final int dark = 0x7f0b0102;

  public static final int dataBinding = 0x7f0b0103;

  public static final int date_picker_actions = 0x7f0b0104;

  public static final int decor_content_parent = 0x7f0b0105;

  public static final int defaultType = 0x7f0b0106;

  public static final int default_activity_button = 0x7f0b0107;

  public static final int descriptionTextView = 0x7f0b0108;

  public static final int description_subscription_detail = 0x7f0b0109;

  public static final int descriptorsAndAgeRatingLayout = 0x7f0b010a;

  public static final int descriptorsTextView = 0x7f0b010b;

  public static final int design_bottom_sheet = 0x7f0b010c;

  public static final int design_menu_item_action_area = 0x7f0b010d;

  public static final int design_menu_item_action_area_stub = 0x7f0b010e;

  public static final int design_menu_item_text = 0x7f0b010f;

  public static final int design_navigation_view = 0x7f0b0110;

  public static final int detail_back = 0x7f0b0111;

  public static final int detail_button_layout = 0x7f0b0112;

  public static final int detail_spinner = 0x7f0b0113;

  public static final int dialog_button = 0x7f0b0114;

  public static final int dimensions = 0x7f0b0115;

  public static final int direct = 0x7f0b0116;

  public static final int directorView = 0x7f0b0117;

  public static final int directorsRecyclerView = 0x7f0b0118;

  public static final int disableHome = 0x7f0b0119;

  public static final int double_detail_button_layout = 0x7f0b011a;

  public static final int download_action_list = 0x7f0b011b;

  public static final int download_back = 0x7f0b011c;

  public static final int download_circular_progress_options = 0x7f0b011d;

  public static final int download_circular_progress_queued = 0x7f0b011e;

  public static final int download_content = 0x7f0b011f;

  public static final int download_cover_item_content = 0x7f0b0120;

  public static final int download_cover_title = 0x7f0b0121;

  public static final int download_duration = 0x7f0b0122;

  public static final int download_icon = 0x7f0b0123;

  public static final int download_image = 0x7f0b0124;

  public static final int download_image_logo_cover = 0x7f0b0125;

  public static final int download_options_button = 0x7f0b0126;

  public static final int download_size = 0x7f0b0127;

  public static final int download_subtitle = 0x7f0b0128;

  public static final int download_title = 0x7f0b0129;

  public static final int drawer_layout = 0x7f0b012a;

  public static final int dropdown_menu = 0x7f0b012b;

  /**
   * Follows dropdown_menu because 'r' sorts before 't' at the second character. That puts it far
   * from d2pErrorLabel, whose second character is the digit '2'.
   */
  public static final int dtp_error_container = 0x7f0b012c;

  public static final int dummy_sf = 0x7f0b012d;

  /**
   * editText, editTextConfirmPin and editTextNewPin take 0x7f0b012e to 0x7f0b0130, and edit_query
   * follows because 'T' (0x54) sorts before '_' (0x5F). editorial_cover_layout and the edittext_
   * names come after that, because '_' sorts before 'o' and 'o' before 't'.
   */
  public static final int editText = 0x7f0b012e;

  public static final int editTextConfirmPin = 0x7f0b012f;

  public static final int editTextNewPin = 0x7f0b0130;

  public static final int edit_query = 0x7f0b0131;

  public static final int editorial_cover_layout = 0x7f0b0132;

  public static final int edittext_email = 0x7f0b0133;

  public static final int edittext_password = 0x7f0b0134;

  public static final int edittext_password_login = 0x7f0b0135;

  public static final int edittext_username_login = 0x7f0b0136;

  public static final int emailType = 0x7f0b0137;

  public static final int end = 0x7f0b0138;

  public static final int end_padder = 0x7f0b0139;

  public static final int end_text = 0x7f0b013a;

  public static final int end_text_container = 0x7f0b013b;

  public static final int enterAlways = 0x7f0b013c;

  public static final int enterAlwaysCollapsed = 0x7f0b013d;

  public static final int epg_root = 0x7f0b013e;

  public static final int epgfilter_linearlayout = 0x7f0b013f;

  public static final int episodesRecyclerView = 0x7f0b0140;

  public static final int errorView = 0x7f0b0141;

  public static final int error_cover_vod = 0x7f0b0142;

  public static final int exitUntilCollapsed = 0x7f0b0143;

  public static final int expand_activities_button = 0x7f0b0144;

  public static final int expandable_layout_episode = 0x7f0b0145;

  public static final int expanded_controller_layout = 0x7f0b0146;

  public static final int expanded_menu = 0x7f0b0147;

  public static final int expirationDateLabel = 0x7f0b0148;

  public static final int expiration_date_episode = 0x7f0b0149;

  public static final int expiration_line_episode = 0x7f0b014a;

  public static final int expiration_time_mytv_transactional = 0x7f0b014b;

  /**
   * fade begins the f names at 0x7f0b014c, offset 332: 0x14c is 1 times 256, plus 4 times 16, plus
   * 12.
   */
  public static final int fade = 0x7f0b014c;

  public static final int fill = 0x7f0b014d;

  public static final int fill_horizontal = 0x7f0b014e;

  public static final int fill_vertical = 0x7f0b014f;

  public static final int filled = 0x7f0b0150;

  public static final int filter_back = 0x7f0b0151;

  public static final int filter_button_cancel = 0x7f0b0152;

  public static final int filter_button_submit = 0x7f0b0153;

  public static final int filter_chip = 0x7f0b0154;

  public static final int filter_form = 0x7f0b0155;

  public static final int filter_genres_epg = 0x7f0b0156;

  public static final int filter_overlay = 0x7f0b0157;

  public static final int filter_sorttype = 0x7f0b0158;

  public static final int filter_subchannel_checkbox = 0x7f0b0159;

  public static final int filter_subchannel_name = 0x7f0b015a;

  public static final int filter_subchannels = 0x7f0b015b;

  public static final int filter_subchannels_title = 0x7f0b015c;

  public static final int first_description_amazon_activation = 0x7f0b015d;

  public static final int fitToContents = 0x7f0b015e;

  public static final int fixed = 0x7f0b015f;

  /**
   * fixed at 0x7f0b015f and fl_back at 0x7f0b0160 differ by one even though the low digit wraps
   * from f to 0. fl_back sorts after fixed because 'i' comes before 'l'.
   */
  public static final int fl_back = 0x7f0b0160;

  public static final int flex_end = 0x7f0b0161;

  public static final int flex_start = 0x7f0b0162;

  public static final int footbar = 0x7f0b0163;

  public static final int footbar_button = 0x7f0b0164;

  public static final int forever = 0x7f0b0165;

  public static final int framelayout_cover_epg = 0x7f0b0166;

  public static final int framelayout_day_list = 0x7f0b0167;

  public static final int framelayout_mytv = 0x7f0b0168;

  public static final int framelayout_now_cast = 0x7f0b0169;

  public static final int framelayout_widget_cover_live = 0x7f0b016a;

  public static final int framelayout_widget_cover_vod = 0x7f0b016b;

  public static final int gap = 0x7f0b016c;

  /**
   * The gd_ names fill sixteen values, 0x7f0b016d to 0x7f0b017c, ordered by their full text.
   * Within one side, center_button sorts before left_button and right_button by letter, not by the
   * on-screen order the words might suggest.
   */
  public static final int gd_left_center_button = 0x7f0b016d;

  public static final int gd_left_left_button = 0x7f0b016e;

  public static final int gd_left_right_button = 0x7f0b016f;

  public static final int gd_margin_bottom = 0x7f0b0170;

  public static final int gd_margin_left = 0x7f0b0171;

  public static final int gd_margin_right = 0x7f0b0172;

  public static final int gd_right_center_button = 0x7f0b0173;

  public static final int gd_right_left_button = 0x7f0b0174;

  public static final int gd_right_right_button = 0x7f0b0175;

  public static final int gd_title_top = 0x7f0b0176;

  public static final int gd_top_linear_container = 0x7f0b0177;

  public static final int gd_top_shadow_cover = 0x7f0b0178;

  public static final int gd_top_shadow_cover_l7d = 0x7f0b0179;

  public static final int gd_top_shadow_cover_landscaper = 0x7f0b017a;

  public static final int gd_top_shadow_cover_live = 0x7f0b017b;

  public static final int gd_top_shadow_logo_cover = 0x7f0b017c;

  public static final int genreRecyclerView = 0x7f0b017d;

  public static final int ghost_view = 0x7f0b017e;

  public static final int ghost_view_holder = 0x7f0b017f;

  public static final int glide_custom_view_target_tag = 0x7f0b0180;

  public static final int glide_tag = 0x7f0b0181;

  public static final int gone = 0x7f0b0182;

  public static final int grid_root = 0x7f0b0183;

  public static final int group_activity_login_country_selector = 0x7f0b0184;

  public static final int group_activity_login_oidc_country_selector = 0x7f0b0185;

  public static final int group_activity_login_register = 0x7f0b0186;

  public static final int group_divider = 0x7f0b0187;

  public static final int group_switch = 0x7f0b0188;

  public static final int groups = 0x7f0b0189;

  /**
   * guideline takes offset 394 and the numbered names fill 395 to 406 in text order: guideline1,
   * guideline10 to guideline13, then guideline2 to guideline8. The guideline_ names start after
   * guideline8 because '8' (0x38) sorts before '_' (0x5F).
   */
  public static final int guideline = 0x7f0b018a;

  public static final int guideline1 = 0x7f0b018b;

  public static final int guideline10 = 0x7f0b018c;

  public static final int guideline11 = 0x7f0b018d;

  public static final int guideline12 = 0x7f0b018e;

  public static final int guideline13 = 0x7f0b018f;

  /**
   * guideline2 is offset 400, which is 0x190, or 256 plus 144. It is five places after guideline1
   * because the four names guideline10 to guideline13 sort between them.
   */
  public static final int guideline2 = 0x7f0b0190;

  public static final int guideline3 = 0x7f0b0191;

  public static final int guideline4 = 0x7f0b0192;

  public static final int guideline5 = 0x7f0b0193;

  public static final int guideline6 = 0x7f0b0194;

  public static final int guideline7 = 0x7f0b0195;

  public static final int guideline8 = 0x7f0b0196;

  public static final int guideline_activity_landing_horizontal_one = 0x7f0b0197;

  public static final int guideline_activity_landing_horizontal_two = 0x7f0b0198;

  public static final int guideline_activity_login_horizontal_1 = 0x7f0b0199;

  public static final int guideline_activity_login_horizontal_2 = 0x7f0b019a;

  public static final int guideline_activity_login_horizontal_3 = 0x7f0b019b;

  public static final int guideline_activity_login_horizontal_4 = 0x7f0b019c;

  public static final int guideline_activity_login_vertical_1 = 0x7f0b019d;

  public static final int guideline_activity_login_vertical_2 = 0x7f0b019e;

  public static final int guideline_activity_login_vertical_3 = 0x7f0b019f;

  public static final int guideline_activity_login_vertical_4 = 0x7f0b01a0;

  public static final int guideline_activity_login_vertical_5 = 0x7f0b01a1;

  public static final int guideline_activity_login_vertical_6 = 0x7f0b01a2;

  /**
   * guideline_end follows guideline_activity_login_vertical_6 and precedes guideline_horizontal_1,
   * since 'a' sorts before 'e' and 'e' before 'h'. The login guidelines are therefore interleaved
   * with the general ones by letter.
   */
  public static final int guideline_end = 0x7f0b01a3;

  public static final int guideline_horizontal_1 = 0x7f0b01a4;

  public static final int guideline_horizontal_2 = 0x7f0b01a5;

  public static final int guideline_horizontal_3 = 0x7f0b01a6;

  public static final int guideline_item_subscription_available_info_end = 0x7f0b01a7;

  public static final int guideline_item_subscription_available_info_start = 0x7f0b01a8;

  public static final int guideline_start = 0x7f0b01a9;

  public static final int guideline_vertical_1 = 0x7f0b01aa;

  public static final int guideline_vertical_2 = 0x7f0b01ab;

  public static final int guideline_vertical_item_no_content_subscribed_footer = 0x7f0b01ac;

  public static final int header_background = 0x7f0b01ad;

  public static final int header_subscriptions_available = 0x7f0b01ae;

  public static final int header_subscriptions_user = 0x7f0b01af;

  public static final int hideable = 0x7f0b01b0;

  /**
   * home, homeAsUp and home_recyclerView are offsets 433, 434 and 435. homeAsUp comes before
   * home_recyclerView because uppercase 'A' (0x41) sorts before the underscore.
   */
  public static final int home = 0x7f0b01b1;

  public static final int homeAsUp = 0x7f0b01b2;

  public static final int home_recyclerView = 0x7f0b01b3;

  public static final int horizontal = 0x7f0b01b4;

  public static final int horizontal_container = 0x7f0b01b5;

  public static final int icon = 0x7f0b01b6;

  public static final int icon_cover_subscription = 0x7f0b01b7;

  public static final int icon_group = 0x7f0b01b8;

  public static final int icon_image_cover_channel = 0x7f0b01b9;

  public static final int icon_only = 0x7f0b01ba;

  public static final int icon_popover = 0x7f0b01bb;

  public static final int icon_view = 0x7f0b01bc;

  public static final int iconics_tag_id = 0x7f0b01bd;

  public static final int ifRoom = 0x7f0b01be;

  /**
   * image and imageView take 0x7f0b01bf and 0x7f0b01c0, ahead of the image_ run. That run spans
   * 0x7f0b01c1 to 0x7f0b01fe, which is 62 names.
   */
  public static final int image = 0x7f0b01bf;

  public static final int imageView = 0x7f0b01c0;

  public static final int image_activity_login_logo = 0x7f0b01c1;

  public static final int image_age_rating_cover_epg = 0x7f0b01c2;

  public static final int image_amazon_activation = 0x7f0b01c3;

  public static final int image_auth_phone_number_logo = 0x7f0b01c4;

  public static final int image_card_header = 0x7f0b01c5;

  public static final int image_channel_cover = 0x7f0b01c6;

  public static final int image_channel_cover_l7d = 0x7f0b01c7;

  public static final int image_channel_cover_live = 0x7f0b01c8;

  public static final int image_channel_epg_list = 0x7f0b01c9;

  public static final int image_channel_icon = 0x7f0b01ca;

  public static final int image_channel_miniguide = 0x7f0b01cb;

  public static final int image_channel_portrait_cover = 0x7f0b01cc;

  public static final int image_clear_search = 0x7f0b01cd;

  public static final int image_commercialization_icon = 0x7f0b01ce;

  public static final int image_commercialization_icon_cover_l7d = 0x7f0b01cf;

  public static final int image_commercialization_icon_cover_live = 0x7f0b01d0;

  public static final int image_commercialization_icon_landscape = 0x7f0b01d1;

  public static final int image_cover = 0x7f0b01d2;

  public static final int image_cover_container = 0x7f0b01d3;

  public static final int image_cover_editorial = 0x7f0b01d4;

  public static final int image_cover_epg = 0x7f0b01d5;

  public static final int image_cover_l7d = 0x7f0b01d6;

  public static final int image_cover_landscape = 0x7f0b01d7;

  public static final int image_cover_live = 0x7f0b01d8;

  public static final int image_cover_subscription = 0x7f0b01d9;

  public static final int image_detail_button = 0x7f0b01da;

  public static final int image_download_episode = 0x7f0b01db;

  public static final int image_download_episode_gap = 0x7f0b01dc;

  public static final int image_episode = 0x7f0b01dd;

  public static final int image_error_page = 0x7f0b01de;

  public static final int image_expandable_item_menu = 0x7f0b01df;

  public static final int image_external_catchup_mytv_follow = 0x7f0b01e0;

  public static final int image_external_catchup_mytv_transactional = 0x7f0b01e1;

  public static final int image_external_catchup_mytv_wishlist = 0x7f0b01e2;

  public static final int image_filter = 0x7f0b01e3;

  public static final int image_fragment_reset_pin_credentials = 0x7f0b01e4;

  public static final int image_header = 0x7f0b01e5;

  public static final int image_header_item_epg_list = 0x7f0b01e6;

  public static final int image_item_drawer_list_secondary_subscription_icon = 0x7f0b01e7;

  public static final int image_item_search = 0x7f0b01e8;

  public static final int image_item_subscription_available = 0x7f0b01e9;

  public static final int image_item_subscription_user = 0x7f0b01ea;

  public static final int image_item_subscription_user_arrow = 0x7f0b01eb;

  public static final int image_l7d_acceptance_dialog = 0x7f0b01ec;

  public static final int image_label = 0x7f0b01ed;

  public static final int image_left_guideline = 0x7f0b01ee;

  public static final int image_logo = 0x7f0b01ef;

  public static final int image_logo_cover = 0x7f0b01f0;

  public static final int image_logo_cover_vod = 0x7f0b01f1;

  public static final int image_logo_landscape = 0x7f0b01f2;

  public static final int image_no_content_for_subscriptions = 0x7f0b01f3;

  public static final int image_no_content_subscribed_footer = 0x7f0b01f4;

  public static final int image_panic_mode = 0x7f0b01f5;

  public static final int image_pvr_cover = 0x7f0b01f6;

  public static final int image_recording = 0x7f0b01f7;

  public static final int image_recording_epg_list = 0x7f0b01f8;

  public static final int image_recording_mytv_future_recordings = 0x7f0b01f9;

  public static final int image_recording_search = 0x7f0b01fa;

  public static final int image_register_welcome = 0x7f0b01fb;

  public static final int image_tab = 0x7f0b01fc;

  public static final int image_toolbar = 0x7f0b01fd;

  public static final int image_top_guideline = 0x7f0b01fe;

  /**
   * imagen_icon at 0x7f0b01ff is the last value below 0x7f0b0200. It follows image_top_guideline
   * because '_' sorts before 'n', and imageview_mytv_nocontent follows it because 'n' sorts before
   * 'v'.
   */
  public static final int imagen_icon = 0x7f0b01ff;

  /**
   * Sits at offset 512, exactly 2 times 256, where the low two hex digits reset for the second
   * time.
   */
  public static final int imageview_mytv_nocontent = 0x7f0b0200;

  public static final int indicator_activity_landing_final = 0x7f0b0201;

  public static final int info = 0x7f0b0202;

  public static final int infoView = 0x7f0b0203;

  public static final int info_button_miniguide = 0x7f0b0204;

  public static final int input_edit_text = 0x7f0b0205;

  public static final int input_layout = 0x7f0b0206;

  public static final int input_layout_email = 0x7f0b0207;

  public static final int input_layout_password = 0x7f0b0208;

  public static final int input_text = 0x7f0b0209;

  public static final int interaction_container = 0x7f0b020a;

  public static final int invisible = 0x7f0b020b;

  public static final int italic = 0x7f0b020c;

  public static final int item_aura = 0x7f0b020d;

  public static final int item_delete = 0x7f0b020e;

  public static final int item_s2tv = 0x7f0b020f;

  public static final int item_search = 0x7f0b0210;

  public static final int item_searchable = 0x7f0b0211;

  public static final int item_touch_helper_previous_elevation = 0x7f0b0212;

  /**
   * iv_back_icon follows item_touch_helper_previous_elevation because 't' (0x74) sorts before 'v'
   * (0x76) at the second character.
   */
  public static final int iv_back_icon = 0x7f0b0213;

  public static final int iv_block = 0x7f0b0214;

  public static final int iv_button = 0x7f0b0215;

  public static final int iv_device_icon = 0x7f0b0216;

  public static final int iv_error = 0x7f0b0217;

  public static final int label = 0x7f0b0218;

  public static final int label_fragment_detail_live_chromecast = 0x7f0b0219;

  public static final int label_mytv_finished_recordings = 0x7f0b021a;

  public static final int labeled = 0x7f0b021b;

  public static final int landingFragmentLayout = 0x7f0b021c;

  public static final int landing_background = 0x7f0b021d;

  public static final int landing_fragment = 0x7f0b021e;

  public static final int landing_image_view = 0x7f0b021f;

  public static final int landing_layout = 0x7f0b0220;

  public static final int landing_pager_container = 0x7f0b0221;

  public static final int languagesTextView = 0x7f0b0222;

  public static final int largeLabel = 0x7f0b0223;

  public static final int layout_activity_landing = 0x7f0b0224;

  public static final int layout_activity_login = 0x7f0b0225;

  public static final int layout_amazon_activation = 0x7f0b0226;

  public static final int layout_container_cover = 0x7f0b0227;

  public static final int layout_cover_editorial = 0x7f0b0228;

  public static final int layout_filter = 0x7f0b0229;

  public static final int layout_no_content_for_subscription = 0x7f0b022a;

  public static final int layout_now_casting = 0x7f0b022b;

  public static final int layout_pvr_cover = 0x7f0b022c;

  public static final int left = 0x7f0b022d;

  public static final int left_drawer_list = 0x7f0b022e;

  public static final int license = 0x7f0b022f;

  public static final int license_activity_scrollview = 0x7f0b0230;

  public static final int license_activity_textview = 0x7f0b0231;

  public static final int license_list = 0x7f0b0232;

  public static final int light = 0x7f0b0233;

  /**
   * line1 and line3 hold the adjacent values 0x7f0b0234 and 0x7f0b0235. Values come from position
   * in the list, so adjacent values say nothing about the numbers written in the names.
   */
  public static final int line1 = 0x7f0b0234;

  public static final int line3 = 0x7f0b0235;

  public static final int line_separator = 0x7f0b0236;

  public static final int linearLayout_l7d_acceptance_dialog = 0x7f0b0237;

  public static final int linear_button_help = 0x7f0b0238;

  public static final int linear_button_keyboard = 0x7f0b0239;

  public static final int linear_container = 0x7f0b023a;

  public static final int linear_container_detail_button = 0x7f0b023b;

  public static final int linear_layout_miniguide = 0x7f0b023c;

  public static final int linearlayout_channel_container = 0x7f0b023d;

  public static final int linearlayout_date_dialog = 0x7f0b023e;

  public static final int linearlayout_error_page = 0x7f0b023f;

  public static final int linearlayout_header = 0x7f0b0240;

  public static final int linearlayout_info_cover_vod = 0x7f0b0241;

  public static final int linearlayout_item_epg_list = 0x7f0b0242;

  public static final int linearlayout_loading_footer = 0x7f0b0243;

  public static final int linearlayout_now_casting = 0x7f0b0244;

  public static final int linearlayout_pin_container = 0x7f0b0245;

  public static final int linearlayout_time_picker_date_dialog = 0x7f0b0246;

  public static final int linearlayout_toolbar_container = 0x7f0b0247;

  public static final int linearlayout_vertical_header_item_epg_list = 0x7f0b0248;

  public static final int linearlayout_vertical_item_epg_list = 0x7f0b0249;

  public static final int linearlayout_widget_cover_vod = 0x7f0b024a;

  public static final int link_age_rating = 0x7f0b024b;

  public static final int link_channel_epg_list = 0x7f0b024c;

  public static final int link_panic_mode = 0x7f0b024d;

  public static final int link_right_guideline = 0x7f0b024e;

  /**
   * listMode follows link_right_guideline ('n' before 's') and precedes list_channel ('M' before
   * '_'). listview comes after list_item because '_' sorts before 'v'.
   */
  public static final int listMode = 0x7f0b024f;

  public static final int list_channel = 0x7f0b0250;

  public static final int list_download_items = 0x7f0b0251;

  public static final int list_item = 0x7f0b0252;

  public static final int listview = 0x7f0b0253;

  public static final int listview_options = 0x7f0b0254;

  /**
   * live_indicator_dot, live_indicator_text and live_indicators take offsets 597, 598 and 599;
   * 0x255 is 512 plus 80 plus 5. live_indicators comes last because '_' sorts before 's'.
   */
  public static final int live_indicator_dot = 0x7f0b0255;

  public static final int live_indicator_text = 0x7f0b0256;

  public static final int live_indicators = 0x7f0b0257;

  public static final int live_player = 0x7f0b0258;

  /**
   * loading is a prefix of the next nine names, so it takes the lowest value of the group,
   * 0x7f0b0259. The group ends at loading_view, 0x7f0b0262, ten values in all.
   */
  public static final int loading = 0x7f0b0259;

  public static final int loading_content = 0x7f0b025a;

  public static final int loading_epg = 0x7f0b025b;

  public static final int loading_grid = 0x7f0b025c;

  public static final int loading_indicator = 0x7f0b025d;

  public static final int loading_landing = 0x7f0b025e;

  public static final int loading_linearlayout = 0x7f0b025f;

  public static final int loading_mytv = 0x7f0b0260;

  public static final int loading_subscriptions = 0x7f0b0261;

  public static final int loading_view = 0x7f0b0262;

  public static final int logoImageView = 0x7f0b0263;

  public static final int logoShadowView = 0x7f0b0264;

  public static final int lottie_layer_name = 0x7f0b0265;

  public static final int masked = 0x7f0b0266;

  /**
   * The material_drawer_ names form one run of 46 values, 0x7f0b0267 to 0x7f0b0294. Inside it,
   * material_drawer_profileIcon precedes material_drawer_profile_header because 'I' sorts before
   * '_'.
   */
  public static final int material_drawer_account_header = 0x7f0b0267;

  public static final int material_drawer_account_header_background = 0x7f0b0268;

  public static final int material_drawer_account_header_current = 0x7f0b0269;

  public static final int material_drawer_account_header_email = 0x7f0b026a;

  public static final int material_drawer_account_header_name = 0x7f0b026b;

  public static final int material_drawer_account_header_small_first = 0x7f0b026c;

  public static final int material_drawer_account_header_small_second = 0x7f0b026d;

  public static final int material_drawer_account_header_small_third = 0x7f0b026e;

  public static final int material_drawer_account_header_text_section = 0x7f0b026f;

  public static final int material_drawer_account_header_text_switcher = 0x7f0b0270;

  public static final int material_drawer_animation = 0x7f0b0271;

  public static final int material_drawer_arrow = 0x7f0b0272;

  public static final int material_drawer_arrow_container = 0x7f0b0273;

  public static final int material_drawer_badge = 0x7f0b0274;

  public static final int material_drawer_badge_container = 0x7f0b0275;

  public static final int material_drawer_description = 0x7f0b0276;

  public static final int material_drawer_divider = 0x7f0b0277;

  public static final int material_drawer_email = 0x7f0b0278;

  public static final int material_drawer_icon = 0x7f0b0279;

  public static final int material_drawer_inner_shadow = 0x7f0b027a;

  public static final int material_drawer_item_container = 0x7f0b027b;

  public static final int material_drawer_item_divider = 0x7f0b027c;

  public static final int material_drawer_item_expandable = 0x7f0b027d;

  public static final int material_drawer_item_expandable_badge = 0x7f0b027e;

  public static final int material_drawer_item_mini = 0x7f0b027f;

  public static final int material_drawer_item_mini_profile = 0x7f0b0280;

  public static final int material_drawer_item_primary = 0x7f0b0281;

  public static final int material_drawer_item_primary_switch = 0x7f0b0282;

  public static final int material_drawer_item_primary_toggle = 0x7f0b0283;

  public static final int material_drawer_item_profile = 0x7f0b0284;

  public static final int material_drawer_item_profile_setting = 0x7f0b0285;

  public static final int material_drawer_item_secondary = 0x7f0b0286;

  public static final int material_drawer_item_secondary_switch = 0x7f0b0287;

  public static final int material_drawer_item_secondary_toggle = 0x7f0b0288;

  public static final int material_drawer_item_section = 0x7f0b0289;

  public static final int material_drawer_layout = 0x7f0b028a;

  public static final int material_drawer_menu_default_group = 0x7f0b028b;

  public static final int material_drawer_name = 0x7f0b028c;

  public static final int material_drawer_profileIcon = 0x7f0b028d;

  public static final int material_drawer_profile_header = 0x7f0b028e;

  public static final int material_drawer_recycler_view = 0x7f0b028f;

  public static final int material_drawer_slider_layout = 0x7f0b0290;

  public static final int material_drawer_sticky_footer = 0x7f0b0291;

  public static final int material_drawer_sticky_header = 0x7f0b0292;

  public static final int material_drawer_switch = 0x7f0b0293;

  public static final int material_drawer_toggle = 0x7f0b0294;

  /**
   * Follows the material_drawer_ run because at the ninth character the underscore (0x5F) sorts
   * before 'i' (0x69).
   */
  public static final int materialize_root = 0x7f0b0295;

  public static final int media_actions = 0x7f0b0296;

  public static final int message = 0x7f0b0297;

  public static final int middle = 0x7f0b0298;

  public static final int mini = 0x7f0b0299;

  public static final int miniguide_relativelayout = 0x7f0b029a;

  public static final int month_grid = 0x7f0b029b;

  public static final int month_navigation_bar = 0x7f0b029c;

  public static final int month_navigation_fragment_toggle = 0x7f0b029d;

  public static final int month_navigation_next = 0x7f0b029e;

  public static final int month_navigation_previous = 0x7f0b029f;

  public static final int month_title = 0x7f0b02a0;

  public static final int movie_cover_layout = 0x7f0b02a1;

  public static final int movie_cover_vod = 0x7f0b02a2;

  /**
   * mr_art at 0x7f0b02a3 starts a run of 46 mr_ names that ends at mr_volume_slider, 0x7f0b02d0.
   * It follows movie_cover_vod because 'o' sorts before 'r' at the second character.
   */
  public static final int mr_art = 0x7f0b02a3;

  public static final int mr_cast_checkbox = 0x7f0b02a4;

  public static final int mr_cast_close_button = 0x7f0b02a5;

  public static final int mr_cast_group_icon = 0x7f0b02a6;

  public static final int mr_cast_group_name = 0x7f0b02a7;

  public static final int mr_cast_list = 0x7f0b02a8;

  public static final int mr_cast_meta = 0x7f0b02a9;

  public static final int mr_cast_meta_art = 0x7f0b02aa;

  public static final int mr_cast_meta_subtitle = 0x7f0b02ab;

  public static final int mr_cast_meta_title = 0x7f0b02ac;

  public static final int mr_cast_route_icon = 0x7f0b02ad;

  public static final int mr_cast_route_name = 0x7f0b02ae;

  public static final int mr_cast_stop_button = 0x7f0b02af;

  public static final int mr_cast_volume_layout = 0x7f0b02b0;

  public static final int mr_cast_volume_slider = 0x7f0b02b1;

  public static final int mr_chooser_list = 0x7f0b02b2;

  public static final int mr_chooser_route_desc = 0x7f0b02b3;

  public static final int mr_chooser_route_icon = 0x7f0b02b4;

  public static final int mr_chooser_route_name = 0x7f0b02b5;

  public static final int mr_chooser_title = 0x7f0b02b6;

  public static final int mr_close = 0x7f0b02b7;

  public static final int mr_control_divider = 0x7f0b02b8;

  public static final int mr_control_playback_ctrl = 0x7f0b02b9;

  public static final int mr_control_subtitle = 0x7f0b02ba;

  public static final int mr_control_title = 0x7f0b02bb;

  public static final int mr_control_title_container = 0x7f0b02bc;

  public static final int mr_custom_control = 0x7f0b02bd;

  public static final int mr_default_control = 0x7f0b02be;

  public static final int mr_dialog_area = 0x7f0b02bf;

  public static final int mr_dialog_header_name = 0x7f0b02c0;

  public static final int mr_expandable_area = 0x7f0b02c1;

  public static final int mr_group_expand_collapse = 0x7f0b02c2;

  public static final int mr_group_volume_route_name = 0x7f0b02c3;

  public static final int mr_group_volume_slider = 0x7f0b02c4;

  public static final int mr_media_main_control = 0x7f0b02c5;

  public static final int mr_name = 0x7f0b02c6;

  public static final int mr_picker_close_button = 0x7f0b02c7;

  public static final int mr_picker_list = 0x7f0b02c8;

  public static final int mr_picker_route_icon = 0x7f0b02c9;

  public static final int mr_picker_route_name = 0x7f0b02ca;

  public static final int mr_playback_control = 0x7f0b02cb;

  public static final int mr_title_bar = 0x7f0b02cc;

  public static final int mr_volume_control = 0x7f0b02cd;

  public static final int mr_volume_group_list = 0x7f0b02ce;

  public static final int mr_volume_item_icon = 0x7f0b02cf;

  public static final int mr_volume_slider = 0x7f0b02d0;

  /**
   * The mtrl_ names take twenty values, 0x7f0b02d1 to 0x7f0b02e4. They sit after the mr_ run
   * because 'r' sorts before 't', and multiply follows them because 't' sorts before 'u'.
   */
  public static final int mtrl_calendar_day_selector_frame = 0x7f0b02d1;

  public static final int mtrl_calendar_days_of_week = 0x7f0b02d2;

  public static final int mtrl_calendar_frame = 0x7f0b02d3;

  public static final int mtrl_calendar_main_pane = 0x7f0b02d4;

  public static final int mtrl_calendar_months = 0x7f0b02d5;

  public static final int mtrl_calendar_selection_frame = 0x7f0b02d6;

  public static final int mtrl_calendar_text_input_frame = 0x7f0b02d7;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0b02d8;

  public static final int mtrl_card_checked_layer_id = 0x7f0b02d9;

  public static final int mtrl_child_content_container = 0x7f0b02da;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0b02db;

  public static final int mtrl_picker_fullscreen = 0x7f0b02dc;

  public static final int mtrl_picker_header = 0x7f0b02dd;

  public static final int mtrl_picker_header_selection_text = 0x7f0b02de;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0b02df;

  public static final int mtrl_picker_header_toggle = 0x7f0b02e0;

  public static final int mtrl_picker_text_input_date = 0x7f0b02e1;

  public static final int mtrl_picker_text_input_range_end = 0x7f0b02e2;

  public static final int mtrl_picker_text_input_range_start = 0x7f0b02e3;

  public static final int mtrl_picker_title_text = 0x7f0b02e4;

  public static final int multiply = 0x7f0b02e5;

  public static final int mytv_nocontents_linearlayout = 0x7f0b02e6;

  public static final int navigation_drawer = 0x7f0b02e7;

  public static final int navigation_header_container = 0x7f0b02e8;

  /**
   * never at 0x7f0b02e9 precedes new_pass_input_text at 0x7f0b02ea because at the third character
   * 'v' (0x76) sorts before 'w' (0x77).
   */
  public static final int never = 0x7f0b02e9;

  public static final int new_pass_input_text = 0x7f0b02ea;

  public static final int noScroll = 0x7f0b02eb;

  public static final int no_licenses_text = 0x7f0b02ec;

  public static final int none = 0x7f0b02ed;

  public static final int normal = 0x7f0b02ee;

  public static final int notification_background = 0x7f0b02ef;

  public static final int notification_main_column = 0x7f0b02f0;

  public static final int notification_main_column_container = 0x7f0b02f1;

  public static final int nowrap = 0x7f0b02f2;

  /**
   * off at 0x7f0b02f3 and on at 0x7f0b02f5 are two apart, because ok_change_pin sorts between them
   * ('f' before 'k' before 'n'). Code relating the two cannot assume they differ by one.
   */
  public static final int off = 0x7f0b02f3;

  public static final int ok_change_pin = 0x7f0b02f4;

  public static final int on = 0x7f0b02f5;

  public static final int onAttachStateChangeListener = 0x7f0b02f6;

  public static final int onDateChanged = 0x7f0b02f7;

  public static final int onnow_action = 0x7f0b02f8;

  public static final int options_button = 0x7f0b02f9;

  public static final int options_button_cover_l7d = 0x7f0b02fa;

  public static final int options_button_cover_live = 0x7f0b02fb;

  public static final int options_button_cover_vod = 0x7f0b02fc;

  public static final int options_button_landscape = 0x7f0b02fd;

  public static final int outline = 0x7f0b02fe;

  public static final int packed = 0x7f0b02ff;

  /**
   * packed at 0x7f0b02ff and parallax at 0x7f0b0300 straddle the third carry point: offset 767 is
   * followed by 768, which is 3 times 256.
   */
  public static final int parallax = 0x7f0b0300;

  public static final int parent = 0x7f0b0301;

  public static final int parentPanel = 0x7f0b0302;

  public static final int parent_matrix = 0x7f0b0303;

  public static final int passwordType = 0x7f0b0304;

  public static final int password_checkbox = 0x7f0b0305;

  public static final int password_input_text = 0x7f0b0306;

  public static final int password_toggle = 0x7f0b0307;

  public static final int peekHeight = 0x7f0b0308;

  public static final int percent = 0x7f0b0309;

  public static final int pin = 0x7f0b030a;

  public static final int pinType = 0x7f0b030b;

  public static final int play_button_cover_editorial = 0x7f0b030c;

  public static final int playbackInfoLayout = 0x7f0b030d;

  public static final int playback_info_layout = 0x7f0b030e;

  public static final int playback_view = 0x7f0b030f;

  /**
   * The player_controls_ names take thirteen values, 0x7f0b0310 to 0x7f0b031c, ordered by the word
   * after the prefix. bubble_layout comes first and volume_button last.
   */
  public static final int player_controls_bubble_layout = 0x7f0b0310;

  public static final int player_controls_bubble_time_text = 0x7f0b0311;

  public static final int player_controls_center_button = 0x7f0b0312;

  public static final int player_controls_constraintlayout = 0x7f0b0313;

  public static final int player_controls_end_time_text = 0x7f0b0314;

  public static final int player_controls_left_button = 0x7f0b0315;

  public static final int player_controls_quality_text = 0x7f0b0316;

  public static final int player_controls_right_button = 0x7f0b0317;

  public static final int player_controls_seek_bar = 0x7f0b0318;

  public static final int player_controls_start_time_text = 0x7f0b0319;

  public static final int player_controls_subtitles_button = 0x7f0b031a;

  public static final int player_controls_timeline = 0x7f0b031b;

  public static final int player_controls_volume_button = 0x7f0b031c;

  public static final int player_error_linearlayout = 0x7f0b031d;

  public static final int player_footer_linearlayout = 0x7f0b031e;

  public static final int player_user_interface = 0x7f0b031f;

  public static final int portraitCoverImageView = 0x7f0b0320;

  public static final int pref_button = 0x7f0b0321;

  public static final int pref_dialog_parental_pin_reset_pin_text = 0x7f0b0322;

  public static final int pref_dialog_parental_pin_tv_message = 0x7f0b0323;

  public static final int preferences_interested_areas = 0x7f0b0324;

  public static final int price_cover_subscription = 0x7f0b0325;

  public static final int primaryTextView = 0x7f0b0326;

  public static final int primetime_action = 0x7f0b0327;

  /**
   * progressBar comes before progress_bar_container_cover because 'B' (0x42) sorts before '_'
   * (0x5F). The camel and snake spellings are distinct names with values one apart.
   */
  public static final int progressBar = 0x7f0b0328;

  public static final int progress_bar_container_cover = 0x7f0b0329;

  public static final int progress_bar_cover = 0x7f0b032a;

  public static final int progress_bar_cover_epg = 0x7f0b032b;

  public static final int progress_bar_cover_live = 0x7f0b032c;

  public static final int progress_bar_episode = 0x7f0b032d;

  public static final int progress_bar_resume = 0x7f0b032e;

  public static final int progress_circular = 0x7f0b032f;

  public static final int progress_container = 0x7f0b0330;

  public static final int progress_horizontal = 0x7f0b0331;

  public static final int promotional_container = 0x7f0b0332;

  public static final int purchase_error = 0x7f0b0333;

  public static final int pvr_image = 0x7f0b0334;

  public static final int pvr_linearLayout = 0x7f0b0335;

  public static final int qualityTextView = 0x7f0b0336;

  public static final int radio = 0x7f0b0337;

  public static final int radio_button_preference_language = 0x7f0b0338;

  public static final int radio_group_indicator = 0x7f0b0339;

  public static final int radiogroup_dialog_subscriptions_choice_options = 0x7f0b033a;

  public static final int recording_live_detail = 0x7f0b033b;

  public static final int recurrency_cover_subscription = 0x7f0b033c;

  /**
   * recyclerList1, recyclerListAudios and recyclerListSubtitles precede recycler_actions because
   * '1' and 'L' sort before the underscore. recycler_view at 0x7f0b0344 precedes recyclerview_grid
   * because '_' sorts before 'v'.
   */
  public static final int recyclerList1 = 0x7f0b033d;

  public static final int recyclerListAudios = 0x7f0b033e;

  public static final int recyclerListSubtitles = 0x7f0b033f;

  public static final int recycler_actions = 0x7f0b0340;

  public static final int recycler_audios = 0x7f0b0341;

  public static final int recycler_results = 0x7f0b0342;

  public static final int recycler_subtitles = 0x7f0b0343;

  public static final int recycler_view = 0x7f0b0344;

  public static final int recyclerview_grid = 0x7f0b0345;

  public static final int recyclerview_mytv = 0x7f0b0346;

  public static final int relatedContentsFrameLayout = 0x7f0b0347;

  public static final int related_contents_recyclerview_grid = 0x7f0b0348;

  public static final int relativelayout_content = 0x7f0b0349;

  public static final int releaseDateTexView = 0x7f0b034a;

  public static final int reset_pin_fragment_container = 0x7f0b034b;

  public static final int reset_pin_text = 0x7f0b034c;

  public static final int retrySeriesTextView = 0x7f0b034d;

  public static final int retryTextView = 0x7f0b034e;

  public static final int right = 0x7f0b034f;

  public static final int right_icon = 0x7f0b0350;

  public static final int right_side = 0x7f0b0351;

  public static final int root_layout = 0x7f0b0352;

  public static final int rounded = 0x7f0b0353;

  public static final int row = 0x7f0b0354;

  public static final int row_reverse = 0x7f0b0355;

  public static final int rv_discover_devices = 0x7f0b0356;

  public static final int s2tv_button = 0x7f0b0357;

  public static final int s2tv_discover_chromecast = 0x7f0b0358;

  public static final int s2tv_discover_graphene = 0x7f0b0359;

  public static final int s2tv_discover_scroll = 0x7f0b035a;

  public static final int s2tv_miniplayer = 0x7f0b035b;

  public static final int save_non_transition_alpha = 0x7f0b035c;

  public static final int save_overlay_view = 0x7f0b035d;

  public static final int scale = 0x7f0b035e;

  public static final int screen = 0x7f0b035f;

  /**
   * scroll heads a run ordered by the codes of the character after it, 'I' < 'V' < '_' < 'a' < 'e'
   * < 'v'. So scrollIndicatorDown, scrollIndicatorUp, scrollView and scrollView3 come before
   * scroll_dialog_subscriptions_choice, then scrollable, scroller and
   * scrollview_l7d_acceptance_dialog.
   */
  public static final int scroll = 0x7f0b0360;

  public static final int scrollIndicatorDown = 0x7f0b0361;

  public static final int scrollIndicatorUp = 0x7f0b0362;

  public static final int scrollView = 0x7f0b0363;

  public static final int scrollView3 = 0x7f0b0364;

  public static final int scroll_dialog_subscriptions_choice = 0x7f0b0365;

  public static final int scrollable = 0x7f0b0366;

  public static final int scroller = 0x7f0b0367;

  public static final int scrollview_l7d_acceptance_dialog = 0x7f0b0368;

  public static final int search_badge = 0x7f0b0369;

  public static final int search_bar = 0x7f0b036a;

  public static final int search_button = 0x7f0b036b;

  public static final int search_close_btn = 0x7f0b036c;

  public static final int search_edit_frame = 0x7f0b036d;

  public static final int search_go_btn = 0x7f0b036e;

  public static final int search_mag_icon = 0x7f0b036f;

  public static final int search_plate = 0x7f0b0370;

  public static final int search_src_text = 0x7f0b0371;

  public static final int search_voice_btn = 0x7f0b0372;

  public static final int seasonSpinner = 0x7f0b0373;

  public static final int second_description_amazon_activation = 0x7f0b0374;

  public static final int secondaryDividerView = 0x7f0b0375;

  public static final int secondaryTextView = 0x7f0b0376;

  public static final int seek_bar = 0x7f0b0377;

  public static final int seek_bar_indicators = 0x7f0b0378;

  public static final int select_dialog_listview = 0x7f0b0379;

  public static final int selected = 0x7f0b037a;

  public static final int send2tv_pairing_animation = 0x7f0b037b;

  public static final int separator_fourth = 0x7f0b037c;

  public static final int separator_one = 0x7f0b037d;

  public static final int separator_third = 0x7f0b037e;

  public static final int separator_two = 0x7f0b037f;

  /**
   * seriePlaybackInfoLink precedes seriesErrorView because at the sixth character 'P' (0x50) sorts
   * before 's' (0x73).
   */
  public static final int seriePlaybackInfoLink = 0x7f0b0380;

  public static final int seriesErrorView = 0x7f0b0381;

  /**
   * shadow and shadowView come first, then the shadow_ names through shadow_vod_detail at
   * 0x7f0b0390. The run covers fifteen values from 0x7f0b0382.
   */
  public static final int shadow = 0x7f0b0382;

  public static final int shadowView = 0x7f0b0383;

  public static final int shadow_background_cover_vod = 0x7f0b0384;

  public static final int shadow_cover = 0x7f0b0385;

  public static final int shadow_cover_epg = 0x7f0b0386;

  public static final int shadow_cover_l7d = 0x7f0b0387;

  public static final int shadow_cover_landscape = 0x7f0b0388;

  public static final int shadow_cover_live = 0x7f0b0389;

  public static final int shadow_fragment = 0x7f0b038a;

  public static final int shadow_live_detail = 0x7f0b038b;

  public static final int shadow_logo_cover_vod = 0x7f0b038c;

  public static final int shadow_pvr = 0x7f0b038d;

  public static final int shadow_subscription_detail = 0x7f0b038e;

  public static final int shadow_text = 0x7f0b038f;

  public static final int shadow_vod_detail = 0x7f0b0390;

  public static final int shortcut = 0x7f0b0391;

  public static final int shortdescription_subscription_detail = 0x7f0b0392;

  public static final int showCustom = 0x7f0b0393;

  public static final int showHome = 0x7f0b0394;

  public static final int showTitle = 0x7f0b0395;

  public static final int show_all_text_card_header = 0x7f0b0396;

  public static final int showcase_button = 0x7f0b0397;

  public static final int showcase_sub_text = 0x7f0b0398;

  public static final int showcase_title_text = 0x7f0b0399;

  public static final int skipCollapsed = 0x7f0b039a;

  public static final int slide = 0x7f0b039b;

  public static final int smallLabel = 0x7f0b039c;

  public static final int snackbar_action = 0x7f0b039d;

  public static final int snackbar_text = 0x7f0b039e;

  public static final int snap = 0x7f0b039f;

  public static final int snapMargins = 0x7f0b03a0;

  public static final int space_around = 0x7f0b03a1;

  public static final int space_between = 0x7f0b03a2;

  public static final int space_evenly = 0x7f0b03a3;

  public static final int spacer = 0x7f0b03a4;

  /**
   * Has a value distinct from SPLASH at 0x7f0b0008. Java identifiers are case-sensitive, so the
   * capital spelling is a separate constant that sorts into the leading capital run.
   */
  public static final int splash_view = 0x7f0b03a5;

  public static final int split_action_bar = 0x7f0b03a6;

  public static final int spread = 0x7f0b03a7;

  public static final int spread_inside = 0x7f0b03a8;

  public static final int src_atop = 0x7f0b03a9;

  public static final int src_in = 0x7f0b03aa;

  public static final int src_over = 0x7f0b03ab;

  public static final int standard = 0x7f0b03ac;

  public static final int start = 0x7f0b03ad;

  public static final int start_text = 0x7f0b03ae;

  public static final int start_text_container = 0x7f0b03af;

  public static final int status_bar_latest_event_content = 0x7f0b03b0;

  public static final int status_text = 0x7f0b03b1;

  public static final int stretch = 0x7f0b03b2;

  public static final int strong = 0x7f0b03b3;

  public static final int submenuarrow = 0x7f0b03b4;

  public static final int submit_area = 0x7f0b03b5;

  public static final int subscriptionLinearLayout = 0x7f0b03b6;

  public static final int subscriptionRecyclerView = 0x7f0b03b7;

  public static final int subscription_area_container = 0x7f0b03b8;

  public static final int subscription_channel_button = 0x7f0b03b9;

  public static final int subscription_channel_description = 0x7f0b03ba;

  public static final int subscription_channel_image = 0x7f0b03bb;

  public static final int subscription_channel_image_container = 0x7f0b03bc;

  public static final int subscription_channel_info = 0x7f0b03bd;

  public static final int subscription_channel_title = 0x7f0b03be;

  public static final int subscriptions_available_recyclerView = 0x7f0b03bf;

  public static final int subscriptions_user_recyclerView = 0x7f0b03c0;

  public static final int subtitle_view = 0x7f0b03c1;

  public static final int subtitlesTextView = 0x7f0b03c2;

  public static final int switch_autoplay = 0x7f0b03c3;

  public static final int switch_widget_filter_layout = 0x7f0b03c4;

  public static final int swrve__MIV_Header = 0x7f0b03c5;

  public static final int swrve__content = 0x7f0b03c6;

  public static final int swrve__controls = 0x7f0b03c7;

  public static final int swrve__conversation_modal = 0x7f0b03c8;

  public static final int swrve__full_screen = 0x7f0b03c9;

  public static final int tabMode = 0x7f0b03ca;

  public static final int tab_host = 0x7f0b03cb;

  public static final int tabs = 0x7f0b03cc;

  /**
   * The tag_ names fill the eight values 0x7f0b03cd to 0x7f0b03d4, ordered by the text after the
   * prefix.
   */
  public static final int tag_accessibility_actions = 0x7f0b03cd;

  public static final int tag_accessibility_clickable_spans = 0x7f0b03ce;

  public static final int tag_accessibility_heading = 0x7f0b03cf;

  public static final int tag_accessibility_pane_title = 0x7f0b03d0;

  public static final int tag_screen_reader_focusable = 0x7f0b03d1;

  public static final int tag_transition_group = 0x7f0b03d2;

  public static final int tag_unhandled_key_event_manager = 0x7f0b03d3;

  public static final int tag_unhandled_key_listeners = 0x7f0b03d4;

  public static final int taxes_cover_subscription = 0x7f0b03d5;

  public static final int term_icon = 0x7f0b03d6;

  public static final int term_text = 0x7f0b03d7;

  public static final int tertiaryTextView = 0x7f0b03d8;

  /**
   * The two test_checkbox names precede text because 's' sorts before 'x'. The android one comes
   * before the app one because 'n' sorts before 'p'.
   */
  public static final int test_checkbox_android_button_tint = 0x7f0b03d9;

  public static final int test_checkbox_app_button_tint = 0x7f0b03da;

  /**
   * text is offset 987: 0x3db is 768 plus 208 plus 11. text2 and the camel-case names such as
   * textEnd and textView5 come next, since digits and capitals sort before the underscore, so the
   * text_ run starts only at 0x7f0b03e8.
   */
  public static final int text = 0x7f0b03db;

  public static final int text2 = 0x7f0b03dc;

  public static final int textEnd = 0x7f0b03dd;

  public static final int textSpacerNoButtons = 0x7f0b03de;

  public static final int textSpacerNoTitle = 0x7f0b03df;

  public static final int textStart = 0x7f0b03e0;

  public static final int textTitle = 0x7f0b03e1;

  /**
   * textView5 precedes textView_option because '5' (0x35) sorts before '_'. textWatcher follows
   * textView_title because 'V' sorts before 'W'.
   */
  public static final int textView5 = 0x7f0b03e2;

  public static final int textView_option = 0x7f0b03e3;

  public static final int textView_result = 0x7f0b03e4;

  public static final int textView_subtitle = 0x7f0b03e5;

  public static final int textView_title = 0x7f0b03e6;

  public static final int textWatcher = 0x7f0b03e7;

  public static final int text_activity_login_dont_have_account_yet = 0x7f0b03e8;

  public static final int text_activity_login_forgot_password = 0x7f0b03e9;

  public static final int text_activity_login_oidc_selected_country = 0x7f0b03ea;

  public static final int text_activity_login_register = 0x7f0b03eb;

  public static final int text_activity_login_select_country = 0x7f0b03ec;

  public static final int text_activity_login_selected_country = 0x7f0b03ed;

  public static final int text_all_offer_widget_filter_layout = 0x7f0b03ee;

  public static final int text_available_in_detail = 0x7f0b03ef;

  public static final int text_card_error = 0x7f0b03f0;

  public static final int text_card_header = 0x7f0b03f1;

  public static final int text_cast = 0x7f0b03f2;

  public static final int text_channel_name = 0x7f0b03f3;

  public static final int text_day_day_list = 0x7f0b03f4;

  public static final int text_description_card_error = 0x7f0b03f5;

  public static final int text_description_l7d_acceptance_dialog = 0x7f0b03f6;

  public static final int text_description_miniguide = 0x7f0b03f7;

  public static final int text_description_mytv_nocontent = 0x7f0b03f8;

  public static final int text_description_player_error = 0x7f0b03f9;

  public static final int text_description_register_welcome = 0x7f0b03fa;

  public static final int text_detail_button = 0x7f0b03fb;

  public static final int text_dialog_subscriptions_choice_title = 0x7f0b03fc;

  public static final int text_dialog_update_available = 0x7f0b03fd;

  public static final int text_dialog_update_available_info = 0x7f0b03fe;

  public static final int text_dialog_update_available_title = 0x7f0b03ff;

  /**
   * Sits at offset 1024, 4 times 256, the fourth point where the low two hex digits reset. It
   * sorts after the update_available names because 'a' comes before 'v'.
   */
  public static final int text_dialog_version_mandatory_update_action = 0x7f0b0400;

  public static final int text_dialog_version_mandatory_update_text = 0x7f0b0401;

  public static final int text_dialog_version_mandatory_update_title = 0x7f0b0402;

  public static final int text_duration_cover_landscape = 0x7f0b0403;

  public static final int text_duration_cover_vod = 0x7f0b0404;

  public static final int text_duration_mydownloads = 0x7f0b0405;

  public static final int text_duration_mytv_finished_recordings = 0x7f0b0406;

  public static final int text_duration_mytv_future_recordings = 0x7f0b0407;

  public static final int text_end_time_cover = 0x7f0b0408;

  public static final int text_error_cover_vod = 0x7f0b0409;

  public static final int text_error_page = 0x7f0b040a;

  public static final int text_error_series = 0x7f0b040b;

  public static final int text_filter = 0x7f0b040c;

  public static final int text_genre = 0x7f0b040d;

  public static final int text_genre_cover_vod = 0x7f0b040e;

  public static final int text_genre_mytv_follow = 0x7f0b040f;

  public static final int text_genre_mytv_transactional = 0x7f0b0410;

  public static final int text_genre_mytv_watched = 0x7f0b0411;

  public static final int text_genre_mytv_wishlist = 0x7f0b0412;

  public static final int text_header_no_content_for_subscriptions = 0x7f0b0413;

  public static final int text_header_popover = 0x7f0b0414;

  public static final int text_info = 0x7f0b0415;

  public static final int text_input_activity_login_password = 0x7f0b0416;

  public static final int text_input_end_icon = 0x7f0b0417;

  public static final int text_input_layout_activity_login_username = 0x7f0b0418;

  public static final int text_input_start_icon = 0x7f0b0419;

  public static final int text_item_menu = 0x7f0b041a;

  public static final int text_item_search = 0x7f0b041b;

  public static final int text_item_subscription_available_description = 0x7f0b041c;

  public static final int text_item_subscription_available_name = 0x7f0b041d;

  public static final int text_item_subscription_available_price = 0x7f0b041e;

  public static final int text_item_subscription_available_price_container = 0x7f0b041f;

  public static final int text_item_subscription_available_recurrence_taxes = 0x7f0b0420;

  public static final int text_item_subscription_user_name = 0x7f0b0421;

  public static final int text_label = 0x7f0b0422;

  public static final int text_list_view = 0x7f0b0423;

  public static final int text_menu_button_mytv = 0x7f0b0424;

  public static final int text_modify_pin_account_register_welcome = 0x7f0b0425;

  public static final int text_month_day_list = 0x7f0b0426;

  public static final int text_no_content_for_subscription_link = 0x7f0b0427;

  public static final int text_no_content_subscribed_header = 0x7f0b0428;

  public static final int text_now_casting = 0x7f0b0429;

  public static final int text_number_episode = 0x7f0b042a;

  public static final int text_parental_control_pin_register_welcome = 0x7f0b042b;

  public static final int text_purchase_pin_register_welcome = 0x7f0b042c;

  public static final int text_pvr_cover = 0x7f0b042d;

  public static final int text_releasedate_cover_l7d = 0x7f0b042e;

  public static final int text_resume = 0x7f0b042f;

  public static final int text_resume_info = 0x7f0b0430;

  public static final int text_retry_question_player_error = 0x7f0b0431;

  public static final int text_route_l7d_acceptance_dialog = 0x7f0b0432;

  public static final int text_select_day_date_dialog = 0x7f0b0433;

  public static final int text_select_time_date_dialog = 0x7f0b0434;

  public static final int text_select_time_epg_filter = 0x7f0b0435;

  public static final int text_shadow_live_detail = 0x7f0b0436;

  public static final int text_size_cover_landscape = 0x7f0b0437;

  public static final int text_size_cover_vod = 0x7f0b0438;

  public static final int text_size_mydownloads = 0x7f0b0439;

  public static final int text_start_time_cover = 0x7f0b043a;

  public static final int text_subheader_no_content_for_subscriptions = 0x7f0b043b;

  public static final int text_subscriptions_available_empty = 0x7f0b043c;

  public static final int text_subscriptions_user_empty = 0x7f0b043d;

  public static final int text_subscriptions_user_error_message = 0x7f0b043e;

  public static final int text_subscriptions_user_error_title = 0x7f0b043f;

  public static final int text_subtitle = 0x7f0b0440;

  public static final int text_subtitle_epg_list = 0x7f0b0441;

  public static final int text_subtitle_mytv_finished_recordings = 0x7f0b0442;

  public static final int text_subtitle_mytv_follow = 0x7f0b0443;

  public static final int text_subtitle_mytv_future_recordings = 0x7f0b0444;

  public static final int text_subtitle_mytv_transactional = 0x7f0b0445;

  public static final int text_subtitle_mytv_watched = 0x7f0b0446;

  public static final int text_subtitle_player = 0x7f0b0447;

  public static final int text_terms_and_conditions = 0x7f0b0448;

  public static final int text_time_epg_list = 0x7f0b0449;

  public static final int text_time_miniguide_cover_live = 0x7f0b044a;

  public static final int text_time_mytv_finished_recordings = 0x7f0b044b;

  public static final int text_time_mytv_future_recordings = 0x7f0b044c;

  public static final int text_time_mytv_transactional = 0x7f0b044d;

  public static final int text_time_mytv_watched = 0x7f0b044e;

  public static final int text_title = 0x7f0b044f;

  public static final int text_title_cover = 0x7f0b0450;

  public static final int text_title_cover_l7d = 0x7f0b0451;

  public static final int text_title_cover_landscape = 0x7f0b0452;

  public static final int text_title_cover_vod = 0x7f0b0453;

  public static final int text_title_epg_list = 0x7f0b0454;

  public static final int text_title_episode = 0x7f0b0455;

  public static final int text_title_l7d_acceptance_dialog = 0x7f0b0456;

  public static final int text_title_miniguide = 0x7f0b0457;

  public static final int text_title_miniguide_cover_live = 0x7f0b0458;

  public static final int text_title_mydownloads = 0x7f0b0459;

  public static final int text_title_mytv_finished_recordings = 0x7f0b045a;

  public static final int text_title_mytv_follow = 0x7f0b045b;

  public static final int text_title_mytv_future_recordings = 0x7f0b045c;

  public static final int text_title_mytv_nocontent = 0x7f0b045d;

  public static final int text_title_mytv_transactional = 0x7f0b045e;

  public static final int text_title_mytv_watched = 0x7f0b045f;

  public static final int text_title_mytv_wishlist = 0x7f0b0460;

  public static final int text_title_register_welcome = 0x7f0b0461;

  public static final int text_title_serie_cover_landscape = 0x7f0b0462;

  public static final int text_title_serie_cover_portrait = 0x7f0b0463;

  public static final int text_user_offer_widget_filter_layout = 0x7f0b0464;

  /**
   * textinput_counter follows text_user_offer_widget_filter_layout because, at the fifth
   * character, '_' (0x5F) sorts before 'i' (0x69).
   */
  public static final int textinput_counter = 0x7f0b0465;

  public static final int textinput_error = 0x7f0b0466;

  public static final int textinput_helper_text = 0x7f0b0467;

  /**
   * textview_age_rating follows textinput_helper_text because 'i' sorts before 'v' at the fifth
   * character. The textView names with a capital V sit much earlier in the list.
   */
  public static final int textview_age_rating = 0x7f0b0468;

  public static final int textview_audio_title = 0x7f0b0469;

  public static final int textview_autoplay_title = 0x7f0b046a;

  public static final int textview_duration = 0x7f0b046b;

  public static final int textview_emitted_time = 0x7f0b046c;

  public static final int textview_message = 0x7f0b046d;

  public static final int textview_privacy_message = 0x7f0b046e;

  public static final int textview_subtitles_title = 0x7f0b046f;

  public static final int textview_terms_link = 0x7f0b0470;

  /**
   * time follows textview_terms_link because the names differ at the second character, where 'e'
   * sorts before 'i'.
   */
  public static final int time = 0x7f0b0471;

  public static final int time_picker_date_dialog = 0x7f0b0472;

  /**
   * title at 0x7f0b0473 precedes titleDividerNoCustom and titleTextView, which in turn precede
   * title_action_popover, because capital letters sort before the underscore.
   */
  public static final int title = 0x7f0b0473;

  public static final int titleDividerNoCustom = 0x7f0b0474;

  public static final int titleTextView = 0x7f0b0475;

  public static final int title_action_popover = 0x7f0b0476;

  public static final int title_cover_channel = 0x7f0b0477;

  public static final int title_error_page = 0x7f0b0478;

  public static final int title_error_series = 0x7f0b0479;

  public static final int title_header = 0x7f0b047a;

  public static final int title_header_item_epg_list = 0x7f0b047b;

  public static final int title_panic_mode = 0x7f0b047c;

  public static final int title_search = 0x7f0b047d;

  public static final int title_subscription = 0x7f0b047e;

  public static final int title_subscription_detail = 0x7f0b047f;

  public static final int title_tab = 0x7f0b0480;

  public static final int title_template = 0x7f0b0481;

  public static final int title_toolbar = 0x7f0b0482;

  public static final int title_view = 0x7f0b0483;

  public static final int toolbar = 0x7f0b0484;

  public static final int tooltip = 0x7f0b0485;

  public static final int tooltip_container = 0x7f0b0486;

  public static final int top = 0x7f0b0487;

  public static final int topPanel = 0x7f0b0488;

  public static final int touch_outside = 0x7f0b0489;

  public static final int tracks = 0x7f0b048a;

  public static final int transition_current_scene = 0x7f0b048b;

  public static final int transition_layout_save = 0x7f0b048c;

  public static final int transition_position = 0x7f0b048d;

  public static final int transition_scene_layoutid_cache = 0x7f0b048e;

  public static final int transition_transform = 0x7f0b048f;

  public static final int triangle = 0x7f0b0490;

  public static final int trusted_device_activation_date = 0x7f0b0491;

  public static final int trusted_device_button = 0x7f0b0492;

  public static final int trusted_device_image = 0x7f0b0493;

  public static final int trusted_device_text = 0x7f0b0494;

  public static final int trusted_device_warning = 0x7f0b0495;

  /**
   * The tv_ names fill nine values, 0x7f0b0496 to 0x7f0b049e. They are ordered by the text after
   * the prefix, so device names come before discover names and title comes last.
   */
  public static final int tv_device_check = 0x7f0b0496;

  public static final int tv_device_icon = 0x7f0b0497;

  public static final int tv_device_name = 0x7f0b0498;

  public static final int tv_discover_disconnect = 0x7f0b0499;

  public static final int tv_discover_item_selected = 0x7f0b049a;

  public static final int tv_discover_title = 0x7f0b049b;

  public static final int tv_section_name = 0x7f0b049c;

  public static final int tv_subtitle = 0x7f0b049d;

  public static final int tv_title = 0x7f0b049e;

  public static final int unchecked = 0x7f0b049f;

  public static final int underline = 0x7f0b04a0;

  public static final int uniform = 0x7f0b04a1;

  public static final int unlabeled = 0x7f0b04a2;

  public static final int up = 0x7f0b04a3;

  /**
   * upsellingLabel is a prefix of upsellingLabelSecond, so it comes first. upselling_live_detail
   * follows both because 'L' (0x4C) sorts before '_' (0x5F).
   */
  public static final int upsellingLabel = 0x7f0b04a4;

  public static final int upsellingLabelSecond = 0x7f0b04a5;

  public static final int upselling_live_detail = 0x7f0b04a6;

  public static final int useLogo = 0x7f0b04a7;

  public static final int vertical = 0x7f0b04a8;

  public static final int video_view = 0x7f0b04a9;

  public static final int view_activity_login_register_background = 0x7f0b04aa;

  public static final int view_activity_login_selector_country_background = 0x7f0b04ab;

  public static final int view_activity_login_separator_selector_country = 0x7f0b04ac;

  public static final int view_login_activity = 0x7f0b04ad;

  /**
   * view_offset_helper and the view_pager_ names precede viewpager because at the fifth character
   * the underscore sorts before 'p'.
   */
  public static final int view_offset_helper = 0x7f0b04ae;

  public static final int view_pager_container = 0x7f0b04af;

  public static final int view_pager_indicator = 0x7f0b04b0;

  public static final int viewpager = 0x7f0b04b1;

  public static final int viewpager_activity_landing = 0x7f0b04b2;

  public static final int viewpager_day_picker_date_dialog = 0x7f0b04b3;

  public static final int viewpager_epg_list = 0x7f0b04b4;

  /**
   * visible is offset 1205: 0x4b5 is 1024 plus 176 plus 5.
   */
  public static final int visible = 0x7f0b04b5;

  /**
   * Has a value distinct from VOD at 0x7f0b000c. Case-sensitive identifiers let both names exist,
   * and each refers to its own constant.
   */
  public static final int vod_player = 0x7f0b04b6;

  public static final int volume_item_container = 0x7f0b04b7;

  public static final int warningLabel = 0x7f0b04b8;

  public static final int warning_live_detail = 0x7f0b04b9;

  public static final int warning_subscription_detail = 0x7f0b04ba;

  public static final int weak = 0x7f0b04bb;

  public static final int webview = 0x7f0b04bc;

  public static final int webview_authentication = 0x7f0b04bd;

  public static final int webview_loading = 0x7f0b04be;

  public static final int webview_logout = 0x7f0b04bf;

  public static final int welcome = 0x7f0b04c0;

  public static final int welcome_page = 0x7f0b04c1;

  public static final int wide = 0x7f0b04c2;

  /**
   * The widget_ names take thirty values starting here, 0x7f0b04c3 to 0x7f0b04e0, ordered by the
   * text after the prefix.
   */
  public static final int widget_chromecast = 0x7f0b04c3;

  public static final int widget_cover_channel = 0x7f0b04c4;

  public static final int widget_cover_editorial = 0x7f0b04c5;

  public static final int widget_cover_l7d = 0x7f0b04c6;

  public static final int widget_cover_landscape = 0x7f0b04c7;

  public static final int widget_cover_live = 0x7f0b04c8;

  public static final int widget_cover_live_detail = 0x7f0b04c9;

  public static final int widget_cover_livechannel = 0x7f0b04ca;

  public static final int widget_cover_portrait = 0x7f0b04cb;

  public static final int widget_cover_subscription = 0x7f0b04cc;

  public static final int widget_cover_subscription_detail = 0x7f0b04cd;

  public static final int widget_cover_vod = 0x7f0b04ce;

  public static final int widget_epg_cover = 0x7f0b04cf;

  public static final int widget_filter_layout = 0x7f0b04d0;

  public static final int widget_miniguide = 0x7f0b04d1;

  public static final int widget_miniguide_cover_live = 0x7f0b04d2;

  public static final int widget_mydownloads_nocontent = 0x7f0b04d3;

  public static final int widget_playback = 0x7f0b04d4;

  public static final int widget_playback_info_episode = 0x7f0b04d5;

  public static final int widget_playback_info_live_detail = 0x7f0b04d6;

  public static final int widget_player_center_controls = 0x7f0b04d7;

  public static final int widget_player_controls = 0x7f0b04d8;

  public static final int widget_player_error = 0x7f0b04d9;

  public static final int widget_player_loading = 0x7f0b04da;

  public static final int widget_player_view = 0x7f0b04db;

  public static final int widget_remove = 0x7f0b04dc;

  public static final int widget_resume = 0x7f0b04dd;

  public static final int widget_subscriptions_available_error = 0x7f0b04de;

  public static final int widget_subscriptions_online_channel = 0x7f0b04df;

  public static final int widget_subscriptions_user_error = 0x7f0b04e0;

  /**
   * withText follows widget_subscriptions_user_error because at the third character 'd' (0x64)
   * sorts before 't' (0x74).
   */
  public static final int withText = 0x7f0b04e1;

  /**
   * wrap is a prefix of the names after it. wrap_content and wrap_reverse precede the wrapper_
   * names because at the fifth character '_' sorts before 'p'.
   */
  public static final int wrap = 0x7f0b04e2;

  public static final int wrap_content = 0x7f0b04e3;

  public static final int wrap_reverse = 0x7f0b04e4;

  public static final int wrapper_details_mytv_finished_recordings = 0x7f0b04e5;

  public static final int wrapper_details_mytv_follow = 0x7f0b04e6;

  public static final int wrapper_details_mytv_future_recordings = 0x7f0b04e7;

  public static final int wrapper_details_mytv_transactional = 0x7f0b04e8;

  public static final int wrapper_details_mytv_watched = 0x7f0b04e9;

  public static final int wrapper_details_mytv_wishlist = 0x7f0b04ea;

  public static final int wrapper_epg_details = 0x7f0b04eb;

  /**
   * The highest value at 0x7f0b04ec, offset 1260, so the class holds 1261 constants. That is
   * 2131428588 in decimal, below Integer.MAX_VALUE (2147483647), so every value here is a positive
   * int.
   */
  public static final int wrapper_epg_filter = 0x7f0b04ec;
}
