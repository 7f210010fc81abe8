/*
 * Maps names to fixed int values through public static final fields with literal initializers, so
 * each one is a compile-time constant. Classes that read a field get the number built into their
 * own bytecode when they are compiled, so changing a value here has no effect on them until they
 * are rebuilt. Reading a field never triggers initialization of this class, and no call order is
 * needed.
 */
package com.brivirel.sos;

/**
 * Because each field is a constant variable, any of them can serve as a switch case label or an
 * annotation argument; for example, case SosStringResources.sos_continue compiles to a case on
 * 2131821399.
 */
public final class SosStringResources {

    /**
     * The first run, abc_action_bar_home_description through abc_toolbar_collapse_description,
     * takes 27 consecutive values from 2131820562 to 2131820588 with no gaps.
     */
    public final static int abc_action_bar_home_description = 2131820562;

    public final static int abc_action_bar_up_description = 2131820563;

    public final static int abc_action_menu_overflow_description = 2131820564;

    public final static int abc_action_mode_done = 2131820565;

    public final static int abc_activity_chooser_view_see_all = 2131820566;

    public final static int abc_activitychooserview_choose_application = 2131820567;

    public final static int abc_capital_off = 2131820568;

    public final static int abc_capital_on = 2131820569;

    public final static int abc_menu_alt_shortcut_label = 2131820570;

    public final static int abc_menu_ctrl_shortcut_label = 2131820571;

    public final static int abc_menu_delete_shortcut_label = 2131820572;

    public final static int abc_menu_enter_shortcut_label = 2131820573;

    public final static int abc_menu_function_shortcut_label = 2131820574;

    public final static int abc_menu_meta_shortcut_label = 2131820575;

    public final static int abc_menu_shift_shortcut_label = 2131820576;

    public final static int abc_menu_space_shortcut_label = 2131820577;

    public final static int abc_menu_sym_shortcut_label = 2131820578;

    public final static int abc_prepend_shortcut_label = 2131820579;

    public final static int abc_search_hint = 2131820580;

    public final static int abc_searchview_description_clear = 2131820581;

    public final static int abc_searchview_description_query = 2131820582;

    public final static int abc_searchview_description_search = 2131820583;

    public final static int abc_searchview_description_submit = 2131820584;

    public final static int abc_searchview_description_voice = 2131820585;

    public final static int abc_shareactionprovider_share_with = 2131820586;

    public final static int abc_shareactionprovider_share_with_application = 2131820587;

    public final static int abc_toolbar_collapse_description = 2131820588;

    /**
     * After the run above, the values jump from 2131820588 to 2131820619 here and then to
     * 2131820627 for app_name, so no field in this class holds the numbers in between.
     */
    public final static int am3g_default_btn = 2131820619;

    public final static int app_name = 2131820627;

    /**
     * The common_ group runs from 2131820806 to 2131820823 in steps of one, 18 constants, in
     * alphabetical order like the rest of the class.
     */
    public final static int common_google_play_services_enable_button = 2131820806;

    public final static int common_google_play_services_enable_text = 2131820807;

    public final static int common_google_play_services_enable_title = 2131820808;

    public final static int common_google_play_services_install_button = 2131820809;

    public final static int common_google_play_services_install_text = 2131820810;

    public final static int common_google_play_services_install_title = 2131820811;

    public final static int common_google_play_services_notification_channel_name = 2131820812;

    public final static int common_google_play_services_notification_ticker = 2131820813;

    public final static int common_google_play_services_unknown_issue = 2131820814;

    public final static int common_google_play_services_unsupported_text = 2131820815;

    public final static int common_google_play_services_update_button = 2131820816;

    public final static int common_google_play_services_update_text = 2131820817;

    public final static int common_google_play_services_update_title = 2131820818;

    public final static int common_google_play_services_updating_text = 2131820819;

    public final static int common_google_play_services_wear_update_text = 2131820820;

    public final static int common_open_on_phone = 2131820821;

    public final static int common_signin_button_text = 2131820822;

    public final static int common_signin_button_text_long = 2131820823;

    /**
     * define_roundedimageview stands alone at 2131820862, well apart from both of its neighbours.
     */
    public final static int define_roundedimageview = 2131820862;

    /**
     * The nine library_roundedimageview_ constants occupy 2131821080 to 2131821088 consecutively.
     */
    public final static int library_roundedimageview_author = 2131821080;

    public final static int library_roundedimageview_authorWebsite = 2131821081;

    public final static int library_roundedimageview_isOpenSource = 2131821082;

    public final static int library_roundedimageview_libraryDescription = 2131821083;

    public final static int library_roundedimageview_libraryName = 2131821084;

    public final static int library_roundedimageview_libraryVersion = 2131821085;

    public final static int library_roundedimageview_libraryWebsite = 2131821086;

    public final static int library_roundedimageview_licenseId = 2131821087;

    public final static int library_roundedimageview_repositoryLink = 2131821088;

    /**
     * 2131821340 is isolated in this class; no other field here shares or neighbours it.
     */
    public final static int search_menu_title = 2131821340;

    /**
     * The sos_ run is the longest here: 33 names, from sos_common_error_message at 2131821398 to
     * sos_year_one at 2131821430, each one higher than the last.
     */
    public final static int sos_common_error_message = 2131821398;

    public final static int sos_continue = 2131821399;

    public final static int sos_cost_info_annually = 2131821400;

    public final static int sos_cost_info_monthly = 2131821401;

    public final static int sos_cost_info_quarterly = 2131821402;

    public final static int sos_cost_info_weekly = 2131821403;

    public final static int sos_dialog_error_title = 2131821404;

    public final static int sos_get_premium = 2131821405;

    public final static int sos_info = 2131821406;

    public final static int sos_initial_save_mark = 2131821407;

    /**
     * The three sos_initial_title_ day constants are adjacent, 2131821408 to 2131821410, ordered
     * alphabetically as few, one, other rather than by count.
     */
    public final static int sos_initial_title_few_days = 2131821408;

    public final static int sos_initial_title_one_day = 2131821409;

    public final static int sos_initial_title_other_days = 2131821410;

    /**
     * Likewise, the five sos_month_ constants run from 2131821411 to 2131821415 as few, many, one,
     * other, two, so code must pick one by name, since the order of the values says nothing about
     * quantity.
     */
    public final static int sos_month_few = 2131821411;

    public final static int sos_month_many = 2131821412;

    public final static int sos_month_one = 2131821413;

    public final static int sos_month_other = 2131821414;

    public final static int sos_month_two = 2131821415;

    public final static int sos_premium = 2131821416;

    public final static int sos_purchase_error = 2131821417;

    public final static int sos_services_warning = 2131821418;

    /**
     * sos_subscribe_6_month comes before sos_subscribe_annually both by name, since a digit sorts
     * ahead of a letter, and by value, 2131821419 against 2131821420.
     */
    public final static int sos_subscribe_6_month = 2131821419;

    public final static int sos_subscribe_annually = 2131821420;

    public final static int sos_subscribe_monthly = 2131821421;

    public final static int sos_subscribe_quarterly = 2131821422;

    public final static int sos_subscribe_weekly = 2131821423;

    public final static int sos_subscriptions_not_supported = 2131821424;

    public final static int sos_title_features = 2131821425;

    public final static int sos_title_features_free = 2131821426;

    public final static int sos_title_features_premium = 2131821427;

    public final static int sos_trial = 2131821428;

    public final static int sos_week_one = 2131821429;

    public final static int sos_year_one = 2131821430;

    /**
     * The last field has the highest value in the class, 2131821442, twelve above sos_year_one.
     */
    public final static int status_bar_notification_info_overflow = 2131821442;

}
