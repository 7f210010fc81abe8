/*
 * Holds int constants whose names describe sizes, margins, paddings, alphas and text sizes. Each
 * one is a static final field with a literal value, so the compiler inlines it into every class
 * that reads it. Names are listed in alphabetical order and the values rise with them. They form
 * several runs of consecutive numbers separated by skipped values. The class keeps no state, so
 * there is no call order to respect.
 */
package com.brivirel.sos;

/**
 * Because every field is a compile-time constant, a value changed here reaches a calling class
 * only when that class is recompiled. Until then it keeps the old number inlined.
 */
public final class SosResourceIds {
   /**
    * The abc_action_bar fields take the consecutive values 2131165190 through 2131165202, one
    * apart and in name order. They begin the longest abc run.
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
   /**
    * The action button minimum sizes continue the same run at 2131165203 to 2131165205, directly
    * after the last action bar value.
    */
   public static final int abc_action_button_min_height_material = 2131165203;
   public static final int abc_action_button_min_width_material = 2131165204;
   public static final int abc_action_button_min_width_overflow_material = 2131165205;
   /**
    * The two alert dialog values, 2131165206 and 2131165207, follow without a gap.
    */
   public static final int abc_alert_dialog_button_bar_height = 2131165206;
   public static final int abc_alert_dialog_button_dimen = 2131165207;
   /**
    * The button inset and padding pairs take 2131165208 to 2131165211. The horizontal entry of
    * each pair comes before its vertical partner, matching alphabetical order.
    */
   public static final int abc_button_inset_horizontal_material = 2131165208;
   public static final int abc_button_inset_vertical_material = 2131165209;
   public static final int abc_button_padding_horizontal_material = 2131165210;
   public static final int abc_button_padding_vertical_material = 2131165211;
   public static final int abc_cascading_menus_min_smallest_width = 2131165212;
   public static final int abc_config_prefDialogWidth = 2131165213;
   /**
    * The control constants take 2131165214 to 2131165216, and the dialog group after them
    * continues the same run.
    */
   public static final int abc_control_corner_material = 2131165214;
   public static final int abc_control_inset_material = 2131165215;
   public static final int abc_control_padding_material = 2131165216;
   /**
    * The twelve abc_dialog fields take 2131165217 through 2131165228, which is 228 minus 217 plus
    * 1 = 12 values with no gap.
    */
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
    * These share their suffix with the unprefixed disabled_alpha fields further down but hold
    * different numbers, 2131165229 and 2131165230 against 2131165493 and 2131165494, so the two
    * pairs are not interchangeable.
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
    * This value, 2131165237, closes the first run. The next field jumps to 2131165241, so
    * 2131165238 to 2131165240 belong to no constant in this class.
    */
   public static final int abc_floating_window_z = 2131165237;
   /**
    * A second run starts here and stays consecutive through abc_text_size_title_material_toolbar
    * at 2131165267.
    */
   public static final int abc_list_item_padding_horizontal_material = 2131165241;
   public static final int abc_panel_menu_list_width = 2131165242;
   public static final int abc_progress_bar_height_material = 2131165243;
   public static final int abc_search_view_preferred_height = 2131165244;
   public static final int abc_search_view_preferred_width = 2131165245;
   public static final int abc_seekbar_track_background_height_material = 2131165246;
   public static final int abc_seekbar_track_progress_height_material = 2131165247;
   public static final int abc_select_dialog_padding_start_material = 2131165248;
   public static final int abc_switch_padding = 2131165249;
   /**
    * The eighteen abc_text_size fields take 2131165250 through 2131165267, which is 267 minus 250
    * plus 1 = 18.
    */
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
    * The cardview values 2131165323 to 2131165325 follow a skip from 2131165267, leaving
    * 2131165268 to 2131165322 unassigned here.
    */
   public static final int cardview_compat_inset_shadow = 2131165323;
   public static final int cardview_default_elevation = 2131165324;
   public static final int cardview_default_radius = 2131165325;
   /**
    * The compat fields take 2131165398 through 2131165404. The two notification icon limits sit at
    * the end of that run because "notification" sorts after "control".
    */
   public static final int compat_button_inset_horizontal_material = 2131165398;
   public static final int compat_button_inset_vertical_material = 2131165399;
   public static final int compat_button_padding_horizontal_material = 2131165400;
   public static final int compat_button_padding_vertical_material = 2131165401;
   public static final int compat_control_corner_material = 2131165402;
   public static final int compat_notification_large_icon_max_height = 2131165403;
   public static final int compat_notification_large_icon_max_width = 2131165404;
   /**
    * These two unprefixed alpha constants stand alone at 2131165493 and 2131165494.
    */
   public static final int disabled_alpha_material_dark = 2131165493;
   public static final int disabled_alpha_material_light = 2131165494;
   /**
    * The fastscroll thickness, margin and range take three consecutive values from 2131165510.
    */
   public static final int fastscroll_default_thickness = 2131165510;
   public static final int fastscroll_margin = 2131165511;
   public static final int fastscroll_minimum_range = 2131165512;
   /**
    * The highlight and hint fields form one unbroken run of seven, 2131165539 through 2131165545,
    * even though their prefixes differ.
    */
   public static final int highlight_alpha_material_colored = 2131165539;
   public static final int highlight_alpha_material_dark = 2131165540;
   public static final int highlight_alpha_material_light = 2131165541;
   public static final int hint_alpha_material_dark = 2131165542;
   public static final int hint_alpha_material_light = 2131165543;
   public static final int hint_pressed_alpha_material_dark = 2131165544;
   public static final int hint_pressed_alpha_material_light = 2131165545;
   /**
    * The item touch helper limits take 2131165588 to 2131165590.
    */
   public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165588;
   public static final int item_touch_helper_swipe_escape_max_velocity = 2131165589;
   public static final int item_touch_helper_swipe_escape_velocity = 2131165590;
   /**
    * The three margins get 2131165613, 2131165614 and 2131165615 in name order large, small, std.
    * Their numbers follow the names and do not rank how big each margin is.
    */
   public static final int margin_large = 2131165613;
   public static final int margin_small = 2131165614;
   public static final int margin_std = 2131165615;
   /**
    * The fifteen notification fields run 2131165797 through 2131165811 without a gap.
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
    * The sos_ fields form the longest run in the class, 2131165886 through 2131165975, which is 90
    * consecutive values across the button, full, initial and scroll groups.
    */
   public static final int sos_button_height = 2131165886;
   public static final int sos_button_padding = 2131165887;
   /**
    * The sos_full group runs from 2131165888 to 2131165919. Within it, entries are ordered by
    * name, so a radius can sit between an info text size and a save height.
    */
   public static final int sos_full_border_width = 2131165888;
   public static final int sos_full_button_bottom_margin = 2131165889;
   public static final int sos_full_button_cta_min_width = 2131165890;
   public static final int sos_full_button_cta_radius = 2131165891;
   public static final int sos_full_button_height = 2131165892;
   public static final int sos_full_button_info_line_spacing = 2131165893;
   public static final int sos_full_button_info_text_size = 2131165894;
   public static final int sos_full_button_radius = 2131165895;
   public static final int sos_full_button_save_height = 2131165896;
   public static final int sos_full_button_save_radius = 2131165897;
   public static final int sos_full_button_save_side_padding = 2131165898;
   public static final int sos_full_button_save_text_size = 2131165899;
   public static final int sos_full_button_subtitle_text_size = 2131165900;
   public static final int sos_full_button_title_height = 2131165901;
   /**
    * The max and min text sizes come as pairs, with max before min because it sorts first. Max
    * gets the lower number, for example 2131165902 for max and 2131165903 for min.
    */
   public static final int sos_full_button_title_text_max_size = 2131165902;
   public static final int sos_full_button_title_text_min_size = 2131165903;
   public static final int sos_full_button_title_trial_height = 2131165904;
   public static final int sos_full_cost_info_bottom_margin = 2131165905;
   public static final int sos_full_cost_info_top_margin = 2131165906;
   public static final int sos_full_feature_bottom_margin = 2131165907;
   public static final int sos_full_feature_icon_size = 2131165908;
   public static final int sos_full_feature_text_left_margin = 2131165909;
   public static final int sos_full_feature_text_size = 2131165910;
   public static final int sos_full_features_list_bottom_margin = 2131165911;
   public static final int sos_full_features_list_top_margin = 2131165912;
   public static final int sos_full_info_text_line_spacing = 2131165913;
   public static final int sos_full_info_text_size = 2131165914;
   public static final int sos_full_side_margin = 2131165915;
   public static final int sos_full_title_height = 2131165916;
   public static final int sos_full_title_margin_top = 2131165917;
   public static final int sos_full_title_text_max_size = 2131165918;
   public static final int sos_full_title_text_min_size = 2131165919;
   /**
    * The sos_initial group continues straight on at 2131165920 and ends at 2131165950.
    */
   public static final int sos_initial_button_height = 2131165920;
   public static final int sos_initial_button_padding = 2131165921;
   public static final int sos_initial_button_radius = 2131165922;
   public static final int sos_initial_feature_icon_size = 2131165923;
   public static final int sos_initial_feature_text_left_margin = 2131165924;
   public static final int sos_initial_feature_text_size = 2131165925;
   public static final int sos_initial_feature_top_margin = 2131165926;
   public static final int sos_initial_features_list_bottom_margin = 2131165927;
   public static final int sos_initial_features_list_top_margin = 2131165928;
   public static final int sos_initial_info_text_height = 2131165929;
   public static final int sos_initial_info_text_size = 2131165930;
   public static final int sos_initial_info_text_top_margin = 2131165931;
   public static final int sos_initial_side_margin = 2131165932;
   /**
    * The subscription button entries take 2131165933 to 2131165942. Within them,
    * title_text_height, title_text_min_size and title_text_size follow name order rather than
    * grouping by role.
    */
   public static final int sos_initial_subscription_button_info_height = 2131165933;
   public static final int sos_initial_subscription_button_info_text_size = 2131165934;
   public static final int sos_initial_subscription_button_info_top_margin = 2131165935;
   public static final int sos_initial_subscription_button_save_height = 2131165936;
   public static final int sos_initial_subscription_button_save_radius = 2131165937;
   public static final int sos_initial_subscription_button_save_text_size = 2131165938;
   public static final int sos_initial_subscription_button_subtitle_text_size = 2131165939;
   public static final int sos_initial_subscription_button_title_text_height = 2131165940;
   public static final int sos_initial_subscription_button_title_text_min_size = 2131165941;
   public static final int sos_initial_subscription_button_title_text_size = 2131165942;
   public static final int sos_initial_title_height = 2131165943;
   public static final int sos_initial_title_margin_top = 2131165944;
   public static final int sos_initial_title_text_min_size = 2131165945;
   public static final int sos_initial_title_text_size = 2131165946;
   public static final int sos_initial_trial_button_bottom_margin = 2131165947;
   public static final int sos_initial_trial_button_text_height = 2131165948;
   public static final int sos_initial_trial_button_text_min_size = 2131165949;
   public static final int sos_initial_trial_button_text_size = 2131165950;
   /**
    * The sos_scroll group picks up at 2131165951 and ends the sos_ run at 2131165975.
    */
   public static final int sos_scroll_bottom_margin = 2131165951;
   public static final int sos_scroll_button_elevation = 2131165952;
   public static final int sos_scroll_button_max_text_size = 2131165953;
   public static final int sos_scroll_button_width = 2131165954;
   public static final int sos_scroll_checkbox_margin = 2131165955;
   public static final int sos_scroll_close_margin = 2131165956;
   public static final int sos_scroll_description_text_size = 2131165957;
   public static final int sos_scroll_description_width = 2131165958;
   public static final int sos_scroll_divider_width = 2131165959;
   public static final int sos_scroll_feature_content_padding = 2131165960;
   public static final int sos_scroll_feature_margin_bottom = 2131165961;
   public static final int sos_scroll_feature_margin_horizontal = 2131165962;
   public static final int sos_scroll_feature_margin_top = 2131165963;
   public static final int sos_scroll_feature_name_width = 2131165964;
   public static final int sos_scroll_feature_text_size = 2131165965;
   public static final int sos_scroll_feature_width = 2131165966;
   public static final int sos_scroll_feature_width_detailed = 2131165967;
   public static final int sos_scroll_feature_width_detailed_margin = 2131165968;
   public static final int sos_scroll_items_top_margin = 2131165969;
   public static final int sos_scroll_logo_item_height = 2131165970;
   /**
    * The two map radar layer bottom panel sizes, 2131165971 and 2131165972, sit inside the scroll
    * group because their names start with sos_scroll.
    */
   public static final int sos_scroll_map_radar_layer_bottom_panel_corners = 2131165971;
   public static final int sos_scroll_map_radar_layer_bottom_panel_height = 2131165972;
   public static final int sos_scroll_min_text_size = 2131165973;
   public static final int sos_scroll_primary_text_size = 2131165974;
   public static final int sos_scroll_secondary_text_size = 2131165975;
   /**
    * The tooltip fields run from 2131165993 to 2131166000, which is eight values after a skip from
    * 2131165975.
    */
   public static final int tooltip_corner_radius = 2131165993;
   public static final int tooltip_horizontal_padding = 2131165994;
   public static final int tooltip_margin = 2131165995;
   public static final int tooltip_precise_anchor_extra_offset = 2131165996;
   public static final int tooltip_precise_anchor_threshold = 2131165997;
   public static final int tooltip_vertical_padding = 2131165998;
   public static final int tooltip_y_offset_non_touch = 2131165999;
   /**
    * This is the largest value in the class and the last entry in alphabetical order.
    */
   public static final int tooltip_y_offset_touch = 2131166000;
}
