/*
 * Supplies a flat table of named int constants grouped by name prefix (abc_, cardview_, compat_,
 * design_, mtrl_, notification_, tooltip_ and a few others), which other code reads by static
 * field access. Most fields get their value in the declaration itself. The rest are blank finals
 * that the static initializer at the end of the class fills in. Both kinds of value interleave in
 * one ascending sequence that follows declaration order. There are no methods, so the only
 * ordering is the JVM's own: the static block runs once, when the class is first initialized,
 * before any read of a blank-final field can return.
 */
package app.resources.dimen;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but every member is static and an instance would carry no state. Readers
 * use Dimens.name directly.
 */
public final class Dimens {
    /**
     * Starting here, each declaration's value is exactly one more than the one before, running
     * unbroken through abc_text_size_title_material_toolbar (2131165267). Keep that pairing of
     * name order and value order if fields are inserted, since the whole table relies on it.
     */
    public static final int abc_action_bar_content_inset_material = 2131165190;

    public static final int abc_action_bar_content_inset_with_nav = 2131165191;

    public static final int abc_action_bar_default_height_material = 2131165192;

    public static final int abc_action_bar_default_padding_end_material = 2131165193;

    public static final int abc_action_bar_default_padding_start_material = 2131165194;

    public static final int abc_action_bar_elevation_material = 2131165195;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131165196;

    public static final int abc_action_bar_overflow_padding_end_material = 2131165197;

    public static final int abc_action_bar_overflow_padding_start_material = 2131165198;

    public static final int abc_action_bar_stacked_max_height = 2131165199;

    public static final int abc_action_bar_stacked_tab_max_width = 2131165200;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165201;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131165202;

    public static final int abc_action_button_min_height_material = 2131165203;

    public static final int abc_action_button_min_width_material = 2131165204;

    public static final int abc_action_button_min_width_overflow_material = 2131165205;

    public static final int abc_alert_dialog_button_bar_height = 2131165206;

    public static final int abc_alert_dialog_button_dimen = 2131165207;

    public static final int abc_button_inset_horizontal_material = 2131165208;

    public static final int abc_button_inset_vertical_material = 2131165209;

    public static final int abc_button_padding_horizontal_material = 2131165210;

    public static final int abc_button_padding_vertical_material = 2131165211;

    public static final int abc_cascading_menus_min_smallest_width = 2131165212;

    public static final int abc_config_prefDialogWidth = 2131165213;

    public static final int abc_control_corner_material = 2131165214;

    public static final int abc_control_inset_material = 2131165215;

    public static final int abc_control_padding_material = 2131165216;

    public static final int abc_dialog_corner_radius_material = 2131165217;

    public static final int abc_dialog_fixed_height_major = 2131165218;

    public static final int abc_dialog_fixed_height_minor = 2131165219;

    public static final int abc_dialog_fixed_width_major = 2131165220;

    public static final int abc_dialog_fixed_width_minor = 2131165221;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165222;

    public static final int abc_dialog_list_padding_top_no_title = 2131165223;

    public static final int abc_dialog_min_width_major = 2131165224;

    public static final int abc_dialog_min_width_minor = 2131165225;

    public static final int abc_dialog_padding_material = 2131165226;

    public static final int abc_dialog_padding_top_material = 2131165227;

    public static final int abc_dialog_title_divider_material = 2131165228;

    /**
     * This field is distinct from disabled_alpha_material_dark further down: 2131165229 here
     * against 2131165493 there. The shared suffix does not make them aliases, and swapping one for
     * the other changes which int a caller passes on.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165229;

    public static final int abc_disabled_alpha_material_light = 2131165230;

    public static final int abc_dropdownitem_icon_width = 2131165231;

    public static final int abc_dropdownitem_text_padding_left = 2131165232;

    public static final int abc_dropdownitem_text_padding_right = 2131165233;

    public static final int abc_edit_text_inset_bottom_material = 2131165234;

    public static final int abc_edit_text_inset_horizontal_material = 2131165235;

    public static final int abc_edit_text_inset_top_material = 2131165236;

    /**
     * This is an ordinary inline constant like its neighbours. Because it is a compile-time
     * constant, javac copies 2131165237 into any class that reads it, and such a read does not
     * even trigger initialization of Dimens.
     */
    public static final int abc_floating_window_z = 2131165237;

    public static final int abc_list_item_height_large_material = 2131165238;

    public static final int abc_list_item_height_material = 2131165239;

    public static final int abc_list_item_height_small_material = 2131165240;

    public static final int abc_list_item_padding_horizontal_material = 2131165241;

    public static final int abc_panel_menu_list_width = 2131165242;

    public static final int abc_progress_bar_height_material = 2131165243;

    public static final int abc_search_view_preferred_height = 2131165244;

    public static final int abc_search_view_preferred_width = 2131165245;

    public static final int abc_seekbar_track_background_height_material = 2131165246;

    public static final int abc_seekbar_track_progress_height_material = 2131165247;

    public static final int abc_select_dialog_padding_start_material = 2131165248;

    public static final int abc_switch_padding = 2131165249;

    public static final int abc_text_size_body_1_material = 2131165250;

    public static final int abc_text_size_body_2_material = 2131165251;

    public static final int abc_text_size_button_material = 2131165252;

    public static final int abc_text_size_caption_material = 2131165253;

    public static final int abc_text_size_display_1_material = 2131165254;

    public static final int abc_text_size_display_2_material = 2131165255;

    public static final int abc_text_size_display_3_material = 2131165256;

    public static final int abc_text_size_display_4_material = 2131165257;

    public static final int abc_text_size_headline_material = 2131165258;

    public static final int abc_text_size_large_material = 2131165259;

    public static final int abc_text_size_medium_material = 2131165260;

    public static final int abc_text_size_menu_header_material = 2131165261;

    public static final int abc_text_size_menu_material = 2131165262;

    public static final int abc_text_size_small_material = 2131165263;

    public static final int abc_text_size_subhead_material = 2131165264;

    public static final int abc_text_size_subtitle_material_toolbar = 2131165265;

    public static final int abc_text_size_title_material = 2131165266;

    public static final int abc_text_size_title_material_toolbar = 2131165267;

    /**
     * The sequence skips here: 2131165268 falls between the previous field and this one. Callers
     * must not compute a neighbouring field's value by adding or subtracting one.
     */
    public static final int action_bar_size = 2131165269;

    /**
     * From here on the gaps grow larger, for example 2131165269 to 2131165290 to 2131165323. Only
     * declaration order, not spacing, is consistent.
     */
    public static final int appcompat_dialog_background_inset = 2131165290;

    public static final int cardview_compat_inset_shadow = 2131165323;

    public static final int cardview_default_elevation = 2131165324;

    public static final int cardview_default_radius = 2131165325;

    /**
     * The four compat_ button fields (2131165398 to 2131165401) are separate values from the
     * abc_button_* fields above (2131165208 to 2131165211), even though the names differ only in
     * prefix.
     */
    public static final int compat_button_inset_horizontal_material = 2131165398;

    public static final int compat_button_inset_vertical_material = 2131165399;

    public static final int compat_button_padding_horizontal_material = 2131165400;

    public static final int compat_button_padding_vertical_material = 2131165401;

    public static final int compat_control_corner_material = 2131165402;

    public static final int compat_notification_large_icon_max_height = 2131165403;

    public static final int compat_notification_large_icon_max_width = 2131165404;

    /**
     * This is the last inline constant before the design_ group, where blank-final declarations
     * first appear mixed among inline ones.
     */
    public static final int default_dimension = 2131165426;

    /**
     * This is a blank final with no initializer. Java requires every static final field without
     * one to be assigned exactly once in a static initializer, so this declaration only compiles
     * together with its assignment in the block at the end. Its value there, 2131165443, keeps the
     * ascending order with the inline fields around it.
     */
    public static final int design_appbar_elevation;

    public static final int design_bottom_navigation_active_item_max_width;

    public static final int design_bottom_navigation_active_item_min_width;

    /**
     * This inline value, 2131165446, sits directly between the blank finals above (2131165445) and
     * below (2131165448 after 2131165447). The static block's values are chosen to slot into the
     * same ordering.
     */
    public static final int design_bottom_navigation_active_text_size = 2131165446;

    public static final int design_bottom_navigation_elevation = 2131165447;

    /**
     * Here two kinds of field sit side by side. Any field declared like this one is read through
     * the field at run time. A field with an inline literal, like its neighbour above, has its
     * value compiled into whoever reads it.
     */
    public static final int design_bottom_navigation_height;

    public static final int design_bottom_navigation_icon_size;

    public static final int design_bottom_navigation_item_max_width;

    public static final int design_bottom_navigation_item_min_width;

    public static final int design_bottom_navigation_margin;

    public static final int design_bottom_navigation_shadow_height;

    public static final int design_bottom_navigation_text_size = 2131165454;

    public static final int design_bottom_sheet_elevation = 2131165455;

    public static final int design_bottom_sheet_modal_elevation = 2131165456;

    /**
     * Assigned 2131165457 in the static block, between design_bottom_sheet_modal_elevation
     * (2131165456) and design_fab_border_width (2131165458).
     */
    public static final int design_bottom_sheet_peek_height_min;

    public static final int design_fab_border_width = 2131165458;

    public static final int design_fab_elevation = 2131165459;

    public static final int design_fab_image_size = 2131165460;

    /**
     * These two blank finals take 2131165461 and 2131165462, so design_fab_image_size (2131165460)
     * and design_fab_translation_z_hovered_focused (2131165463) stay contiguous around them.
     */
    public static final int design_fab_size_mini;

    public static final int design_fab_size_normal;

    public static final int design_fab_translation_z_hovered_focused = 2131165463;

    public static final int design_fab_translation_z_pressed = 2131165464;

    public static final int design_navigation_elevation = 2131165465;

    public static final int design_navigation_icon_padding = 2131165466;

    public static final int design_navigation_icon_size;

    public static final int design_navigation_item_horizontal_padding = 2131165468;

    public static final int design_navigation_item_icon_padding = 2131165469;

    public static final int design_navigation_max_width = 2131165470;

    public static final int design_navigation_padding_bottom = 2131165471;

    public static final int design_navigation_separator_vertical_padding = 2131165472;

    public static final int design_snackbar_action_inline_max_width = 2131165473;

    /**
     * This field and mtrl_snackbar_action_text_color_alpha are two separate entries with different
     * values, 2131165474 and 2131165773.
     */
    public static final int design_snackbar_action_text_color_alpha = 2131165474;

    public static final int design_snackbar_background_corner_radius = 2131165475;

    public static final int design_snackbar_elevation = 2131165476;

    public static final int design_snackbar_extra_spacing_horizontal = 2131165477;

    public static final int design_snackbar_max_width = 2131165478;

    public static final int design_snackbar_min_width = 2131165479;

    public static final int design_snackbar_padding_horizontal = 2131165480;

    /**
     * Both vertical-padding fields are blank finals (2131165481 and 2131165482). They are assigned
     * in the static block, so code that reads them first initializes Dimens.
     */
    public static final int design_snackbar_padding_vertical;

    public static final int design_snackbar_padding_vertical_2lines;

    public static final int design_snackbar_text_size = 2131165483;

    public static final int design_tab_max_width = 2131165484;

    public static final int design_tab_scrollable_min_width;

    public static final int design_tab_text_size = 2131165486;

    /**
     * The last three design_ fields alternate between the two kinds: tab_scrollable_min_width and
     * these two are set in the static block, while design_tab_text_size between them is inline.
     */
    public static final int design_tab_text_size_2line;

    public static final int design_textinput_caption_translate_y;

    /**
     * The run restarts after a gap: design_textinput_caption_translate_y is 2131165488 and this
     * field is 2131165493.
     */
    public static final int disabled_alpha_material_dark = 2131165493;

    public static final int disabled_alpha_material_light = 2131165494;

    public static final int fastscroll_default_thickness = 2131165510;

    public static final int fastscroll_margin = 2131165511;

    public static final int fastscroll_minimum_range = 2131165512;

    public static final int highlight_alpha_material_colored = 2131165539;

    public static final int highlight_alpha_material_dark = 2131165540;

    public static final int highlight_alpha_material_light = 2131165541;

    public static final int hint_alpha_material_dark = 2131165542;

    public static final int hint_alpha_material_light = 2131165543;

    public static final int hint_pressed_alpha_material_dark = 2131165544;

    public static final int hint_pressed_alpha_material_light = 2131165545;

    /**
     * The three item_touch_helper fields are contiguous (2131165588 to 2131165590), with gaps on
     * both sides.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165588;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165589;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165590;

    public static final int material_emphasis_disabled = 2131165617;

    public static final int material_emphasis_high_type = 2131165618;

    public static final int material_emphasis_medium = 2131165619;

    /**
     * Apart from the word in the name, nothing in the class treats this field or
     * material_text_view_test_line_height_override differently from any other public constant.
     */
    public static final int material_text_view_test_line_height = 2131165620;

    public static final int material_text_view_test_line_height_override = 2131165621;

    public static final int mtrl_alert_dialog_background_inset_bottom = 2131165642;

    public static final int mtrl_alert_dialog_background_inset_end = 2131165643;

    public static final int mtrl_alert_dialog_background_inset_start = 2131165644;

    public static final int mtrl_alert_dialog_background_inset_top = 2131165645;

    public static final int mtrl_alert_dialog_picker_background_inset = 2131165646;

    /**
     * This starts the four badge blank finals, 2131165647 to 2131165650. They continue straight on
     * from mtrl_alert_dialog_picker_background_inset (2131165646), with no gap at the switch from
     * inline to static-block assignment.
     */
    public static final int mtrl_badge_horizontal_edge_offset;

    public static final int mtrl_badge_long_text_horizontal_padding;

    public static final int mtrl_badge_radius;

    public static final int mtrl_badge_text_horizontal_edge_offset;

    public static final int mtrl_badge_text_size = 2131165651;

    /**
     * Assigned 2131165652 in the static block, one past mtrl_badge_text_size (2131165651), which
     * is inline.
     */
    public static final int mtrl_badge_with_text_radius;

    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165653;

    /**
     * Assigned 2131165654, the value between mtrl_bottomappbar_fabOffsetEndMode (2131165653) and
     * mtrl_bottomappbar_fab_cradle_margin (2131165655).
     */
    public static final int mtrl_bottomappbar_fab_bottom_margin;

    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165655;

    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165656;

    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165657;

    public static final int mtrl_bottomappbar_height = 2131165658;

    public static final int mtrl_btn_corner_radius = 2131165659;

    public static final int mtrl_btn_dialog_btn_min_width = 2131165660;

    public static final int mtrl_btn_disabled_elevation = 2131165661;

    public static final int mtrl_btn_disabled_z = 2131165662;

    public static final int mtrl_btn_elevation = 2131165663;

    public static final int mtrl_btn_focused_z = 2131165664;

    public static final int mtrl_btn_hovered_z = 2131165665;

    public static final int mtrl_btn_icon_btn_padding_left = 2131165666;

    public static final int mtrl_btn_icon_padding = 2131165667;

    public static final int mtrl_btn_inset = 2131165668;

    /**
     * The long mtrl_btn_ run is fully inline and contiguous, from 2131165659 to 2131165680.
     */
    public static final int mtrl_btn_letter_spacing = 2131165669;

    public static final int mtrl_btn_padding_bottom = 2131165670;

    public static final int mtrl_btn_padding_left = 2131165671;

    public static final int mtrl_btn_padding_right = 2131165672;

    public static final int mtrl_btn_padding_top = 2131165673;

    public static final int mtrl_btn_pressed_z = 2131165674;

    public static final int mtrl_btn_stroke_size = 2131165675;

    public static final int mtrl_btn_text_btn_icon_padding = 2131165676;

    public static final int mtrl_btn_text_btn_padding_left = 2131165677;

    public static final int mtrl_btn_text_btn_padding_right = 2131165678;

    public static final int mtrl_btn_text_size = 2131165679;

    public static final int mtrl_btn_z = 2131165680;

    public static final int mtrl_calendar_action_height = 2131165681;

    public static final int mtrl_calendar_action_padding = 2131165682;

    public static final int mtrl_calendar_bottom_padding = 2131165683;

    public static final int mtrl_calendar_content_padding = 2131165684;

    public static final int mtrl_calendar_day_corner = 2131165685;

    /**
     * This is the only blank final in the mtrl_calendar_ run. Its static-block value, 2131165686,
     * fills the slot between mtrl_calendar_day_corner (2131165685) and
     * mtrl_calendar_day_horizontal_padding (2131165687).
     */
    public static final int mtrl_calendar_day_height;

    public static final int mtrl_calendar_day_horizontal_padding = 2131165687;

    public static final int mtrl_calendar_day_today_stroke = 2131165688;

    public static final int mtrl_calendar_day_vertical_padding = 2131165689;

    public static final int mtrl_calendar_day_width = 2131165690;

    public static final int mtrl_calendar_days_of_week_height = 2131165691;

    public static final int mtrl_calendar_dialog_background_inset = 2131165692;

    public static final int mtrl_calendar_header_content_padding = 2131165693;

    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165694;

    public static final int mtrl_calendar_header_divider_thickness = 2131165695;

    public static final int mtrl_calendar_header_height = 2131165696;

    public static final int mtrl_calendar_header_height_fullscreen = 2131165697;

    public static final int mtrl_calendar_header_selection_line_height = 2131165698;

    public static final int mtrl_calendar_header_text_padding = 2131165699;

    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165700;

    public static final int mtrl_calendar_header_toggle_margin_top = 2131165701;

    public static final int mtrl_calendar_landscape_header_width = 2131165702;

    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165703;

    public static final int mtrl_calendar_month_horizontal_padding = 2131165704;

    public static final int mtrl_calendar_month_vertical_padding = 2131165705;

    public static final int mtrl_calendar_navigation_bottom_padding = 2131165706;

    public static final int mtrl_calendar_navigation_height = 2131165707;

    public static final int mtrl_calendar_navigation_top_padding = 2131165708;

    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165709;

    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165710;

    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165711;

    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165712;

    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165713;

    public static final int mtrl_calendar_text_input_padding_top = 2131165714;

    public static final int mtrl_calendar_title_baseline_to_top = 2131165715;

    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165716;

    public static final int mtrl_calendar_year_corner = 2131165717;

    public static final int mtrl_calendar_year_height = 2131165718;

    public static final int mtrl_calendar_year_horizontal_padding = 2131165719;

    public static final int mtrl_calendar_year_vertical_padding = 2131165720;

    public static final int mtrl_calendar_year_width = 2131165721;

    public static final int mtrl_card_checked_icon_margin = 2131165722;

    public static final int mtrl_card_checked_icon_size = 2131165723;

    public static final int mtrl_card_corner_radius = 2131165724;

    public static final int mtrl_card_dragged_z = 2131165725;

    public static final int mtrl_card_elevation = 2131165726;

    public static final int mtrl_card_spacing = 2131165727;

    public static final int mtrl_chip_pressed_translation_z = 2131165728;

    public static final int mtrl_chip_text_size = 2131165729;

    /**
     * The exposed-dropdown fields alternate. Elevation (2131165730) and vertical padding
     * (2131165732) are blank finals around the inline vertical offset (2131165731).
     */
    public static final int mtrl_exposed_dropdown_menu_popup_elevation;

    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165731;

    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;

    public static final int mtrl_extended_fab_bottom_padding = 2131165733;

    public static final int mtrl_extended_fab_corner_radius = 2131165734;

    public static final int mtrl_extended_fab_disabled_elevation = 2131165735;

    public static final int mtrl_extended_fab_disabled_translation_z = 2131165736;

    public static final int mtrl_extended_fab_elevation = 2131165737;

    public static final int mtrl_extended_fab_end_padding = 2131165738;

    public static final int mtrl_extended_fab_end_padding_icon = 2131165739;

    public static final int mtrl_extended_fab_icon_size = 2131165740;

    public static final int mtrl_extended_fab_icon_text_spacing = 2131165741;

    public static final int mtrl_extended_fab_min_height = 2131165742;

    public static final int mtrl_extended_fab_min_width = 2131165743;

    public static final int mtrl_extended_fab_start_padding = 2131165744;

    public static final int mtrl_extended_fab_start_padding_icon = 2131165745;

    public static final int mtrl_extended_fab_top_padding = 2131165746;

    public static final int mtrl_extended_fab_translation_z_base = 2131165747;

    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165748;

    public static final int mtrl_extended_fab_translation_z_pressed = 2131165749;

    public static final int mtrl_fab_elevation = 2131165750;

    public static final int mtrl_fab_min_touch_target = 2131165751;

    public static final int mtrl_fab_translation_z_hovered_focused = 2131165752;

    public static final int mtrl_fab_translation_z_pressed = 2131165753;

    /**
     * The high_ and low_ ripple alpha fields form one unbroken run (2131165754 to 2131165762),
     * with mtrl_large_touch_target (2131165758) between the two sets.
     */
    public static final int mtrl_high_ripple_default_alpha = 2131165754;

    public static final int mtrl_high_ripple_focused_alpha = 2131165755;

    public static final int mtrl_high_ripple_hovered_alpha = 2131165756;

    public static final int mtrl_high_ripple_pressed_alpha = 2131165757;

    public static final int mtrl_large_touch_target = 2131165758;

    public static final int mtrl_low_ripple_default_alpha = 2131165759;

    public static final int mtrl_low_ripple_focused_alpha = 2131165760;

    public static final int mtrl_low_ripple_hovered_alpha = 2131165761;

    public static final int mtrl_low_ripple_pressed_alpha = 2131165762;

    public static final int mtrl_min_touch_target_size = 2131165763;

    public static final int mtrl_navigation_elevation = 2131165764;

    public static final int mtrl_navigation_item_horizontal_padding = 2131165765;

    public static final int mtrl_navigation_item_icon_padding = 2131165766;

    public static final int mtrl_navigation_item_icon_size = 2131165767;

    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165768;

    public static final int mtrl_navigation_item_shape_vertical_margin = 2131165769;

    public static final int mtrl_shape_corner_size_large_component = 2131165770;

    public static final int mtrl_shape_corner_size_medium_component = 2131165771;

    /**
     * Assigned 2131165772 in the static block, which completes the small, medium and large
     * corner-size trio at 2131165770 to 2131165772.
     */
    public static final int mtrl_shape_corner_size_small_component;

    public static final int mtrl_snackbar_action_text_color_alpha = 2131165773;

    /**
     * This is a blank final set to 2131165774, between the inline snackbar fields at 2131165773
     * and 2131165775.
     */
    public static final int mtrl_snackbar_background_corner_radius;

    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165775;

    public static final int mtrl_snackbar_margin = 2131165776;

    public static final int mtrl_switch_thumb_elevation = 2131165777;

    public static final int mtrl_textinput_box_corner_radius_medium = 2131165778;

    public static final int mtrl_textinput_box_corner_radius_small = 2131165779;

    /**
     * These three text-input blank finals take 2131165780 to 2131165782. That keeps the text-input
     * run contiguous from 2131165778 through 2131165785.
     */
    public static final int mtrl_textinput_box_label_cutout_padding;

    public static final int mtrl_textinput_box_stroke_width_default;

    public static final int mtrl_textinput_box_stroke_width_focused;

    public static final int mtrl_textinput_end_icon_margin_start = 2131165783;

    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165784;

    public static final int mtrl_textinput_start_icon_margin_end = 2131165785;

    public static final int mtrl_toolbar_default_height = 2131165786;

    /**
     * The notification_ group starts after a gap, since mtrl_toolbar_default_height is 2131165786.
     * The group then runs unbroken to 2131165811.
     */
    public static final int notification_action_icon_size = 2131165797;

    public static final int notification_action_text_size = 2131165798;

    public static final int notification_big_circle_margin = 2131165799;

    public static final int notification_content_margin_start = 2131165800;

    public static final int notification_large_icon_height = 2131165801;

    public static final int notification_large_icon_width = 2131165802;

    public static final int notification_main_column_padding_top = 2131165803;

    public static final int notification_media_narrow_margin = 2131165804;

    public static final int notification_right_icon_size = 2131165805;

    public static final int notification_right_side_padding_top = 2131165806;

    public static final int notification_small_icon_background_padding = 2131165807;

    public static final int notification_small_icon_size_as_large = 2131165808;

    public static final int notification_subtext_size = 2131165809;

    public static final int notification_top_pad = 2131165810;

    public static final int notification_top_pad_large_text = 2131165811;

    /**
     * This jump is the widest in the table, from 2131165811 to 2131165980. The order still
     * ascends.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131165980;

    public static final int tooltip_corner_radius = 2131165993;

    public static final int tooltip_horizontal_padding = 2131165994;

    public static final int tooltip_margin = 2131165995;

    public static final int tooltip_precise_anchor_extra_offset = 2131165996;

    public static final int tooltip_precise_anchor_threshold = 2131165997;

    public static final int tooltip_vertical_padding = 2131165998;

    public static final int tooltip_y_offset_non_touch = 2131165999;

    /**
     * This is the highest value in the class, 2131166000. It is well below Integer.MAX_VALUE
     * (2147483647), so every field is a positive int and there is no risk of overflow or sign
     * change.
     */
    public static final int tooltip_y_offset_touch = 2131166000;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each statement stores a literal into a distinct blank final, so the order of these lines
        // does not change any result. Every blank final above must appear here exactly once:
        // leaving one out or assigning one twice is a compile error. A new field declared without
        // an initializer needs a matching line here.
        design_appbar_elevation = 2131165443;
        design_bottom_navigation_active_item_max_width = 2131165444;
        design_bottom_navigation_active_item_min_width = 2131165445;
        design_bottom_navigation_height = 2131165448;
        design_bottom_navigation_icon_size = 2131165449;
        design_bottom_navigation_item_max_width = 2131165450;
        design_bottom_navigation_item_min_width = 2131165451;
        design_bottom_navigation_margin = 2131165452;
        design_bottom_navigation_shadow_height = 2131165453;
        design_bottom_sheet_peek_height_min = 2131165457;
        design_fab_size_mini = 2131165461;
        // The design_ assignments run in the same ascending order as their declarations,
        // 2131165443 through 2131165488. That keeps the block easy to check against the table.
        design_fab_size_normal = 2131165462;
        design_navigation_icon_size = 2131165467;
        design_snackbar_padding_vertical = 2131165481;
        design_snackbar_padding_vertical_2lines = 2131165482;
        design_tab_scrollable_min_width = 2131165485;
        design_tab_text_size_2line = 2131165487;
        design_textinput_caption_translate_y = 2131165488;
        // The mtrl_ assignments follow, again ascending, from 2131165647 to 2131165782. Each value
        // fills a slot that the inline fields leave open.
        mtrl_badge_horizontal_edge_offset = 2131165647;
        mtrl_badge_long_text_horizontal_padding = 2131165648;
        mtrl_badge_radius = 2131165649;
        mtrl_badge_text_horizontal_edge_offset = 2131165650;
        mtrl_badge_with_text_radius = 2131165652;
        mtrl_bottomappbar_fab_bottom_margin = 2131165654;
        mtrl_calendar_day_height = 2131165686;
        mtrl_exposed_dropdown_menu_popup_elevation = 2131165730;
        mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165732;
        mtrl_shape_corner_size_small_component = 2131165772;
        mtrl_snackbar_background_corner_radius = 2131165774;
        mtrl_textinput_box_label_cutout_padding = 2131165780;
        mtrl_textinput_box_stroke_width_default = 2131165781;
        // This is the last assignment. Once the block finishes, the class is initialized and all
        // these fields hold fixed values for the rest of the run.
        mtrl_textinput_box_stroke_width_focused = 2131165782;
    }
}
