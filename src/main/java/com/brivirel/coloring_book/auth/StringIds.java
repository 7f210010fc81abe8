/*
 * Holds integer ids for the string resources used by the sign-in screens, the app name, the
 * toolbar and menu labels, the Play-services prompts and the password-toggle and material widgets,
 * so that callers can pass a named constant wherever a string resource id is expected. Nearly
 * every field is a compile-time constant, which javac copies into each class that reads it. The
 * one exception is client_server_id, which is set in the static initializer at the end of the
 * class. The class declares no constructor, so Java supplies a public no-argument one, but an
 * instance holds no state of its own.
 */
package com.brivirel.coloring_book.auth;

/**
 * String resource ids used by the sign-in code.
 */
public final class StringIds {

    /**
     * Each field that has an initializer is a constant expression, so its value is copied into the
     * caller's class file and can be used as a switch case label. Changing a number here therefore
     * has no effect on code that was already compiled until that code is rebuilt. The values rise
     * in declaration order: 2131820562 here, then one more for each following field up to
     * 2131820588.
     */
    public static final int abc_action_bar_home_description = 2131820562;

    public static final int abc_action_bar_up_description = 2131820563;

    public static final int abc_action_menu_overflow_description = 2131820564;

    public static final int abc_action_mode_done = 2131820565;

    public static final int abc_activity_chooser_view_see_all = 2131820566;

    public static final int abc_activitychooserview_choose_application = 2131820567;

    public static final int abc_capital_off = 2131820568;

    public static final int abc_capital_on = 2131820569;

    public static final int abc_menu_alt_shortcut_label = 2131820570;

    public static final int abc_menu_ctrl_shortcut_label = 2131820571;

    public static final int abc_menu_delete_shortcut_label = 2131820572;

    public static final int abc_menu_enter_shortcut_label = 2131820573;

    public static final int abc_menu_function_shortcut_label = 2131820574;

    public static final int abc_menu_meta_shortcut_label = 2131820575;

    public static final int abc_menu_shift_shortcut_label = 2131820576;

    public static final int abc_menu_space_shortcut_label = 2131820577;

    public static final int abc_menu_sym_shortcut_label = 2131820578;

    public static final int abc_prepend_shortcut_label = 2131820579;

    public static final int abc_search_hint = 2131820580;

    public static final int abc_searchview_description_clear = 2131820581;

    public static final int abc_searchview_description_query = 2131820582;

    public static final int abc_searchview_description_search = 2131820583;

    public static final int abc_searchview_description_submit = 2131820584;

    public static final int abc_searchview_description_voice = 2131820585;

    public static final int abc_shareactionprovider_share_with = 2131820586;

    public static final int abc_shareactionprovider_share_with_application = 2131820587;

    public static final int abc_toolbar_collapse_description = 2131820588;

    /**
     * The ids jump from 2131820588 to 2131820627 here, so the fields are not one unbroken run.
     * Each number must match the resource table the app is packaged with. If an id is absent from
     * that table, an Android lookup by it throws Resources.NotFoundException; if it belongs to a
     * different entry, the lookup returns that other string without any error.
     */
    public static final int app_name = 2131820627;

    public static final int appbar_scrolling_view_behavior = 2131820628;

    public static final int bottom_sheet_behavior = 2131820643;

    public static final int character_counter_content_description = 2131820660;

    public static final int character_counter_pattern = 2131820662;

    /**
     * This is a blank final, with no initializer on the declaration. It therefore is not a
     * compile-time constant: callers read it at run time, the read triggers this class's
     * initialization, and it cannot be used as a switch case label. Java requires it to be
     * assigned exactly once before the static initialization finishes.
     */
    public static final int client_server_id;

    /**
     * The com_accountkit_ block runs from 2131820697 to 2131820777. The run skips 2131820713 and
     * 2131820714 between the send_code_in_call and send_code_in_fb entries, so two neighbouring
     * names do not always differ by exactly one.
     */
    public static final int com_accountkit_account_verified = 2131820697;

    public static final int com_accountkit_button_begin = 2131820698;

    public static final int com_accountkit_button_cancel = 2131820699;

    public static final int com_accountkit_button_confirm = 2131820700;

    public static final int com_accountkit_button_continue = 2131820701;

    public static final int com_accountkit_button_edit = 2131820702;

    public static final int com_accountkit_button_log_in = 2131820703;

    public static final int com_accountkit_button_next = 2131820704;

    public static final int com_accountkit_button_ok = 2131820705;

    /**
     * Several of these ids, such as the countdown, the "sent to" and the "logged in as" texts,
     * name strings that may take format arguments. Whether they do depends on the resource text,
     * which this class does not fix.
     */
    public static final int com_accountkit_button_resend_code_countdown = 2131820706;

    public static final int com_accountkit_button_resend_code_in = 2131820707;

    public static final int com_accountkit_button_resend_sms = 2131820708;

    public static final int com_accountkit_button_resend_sms_code = 2131820709;

    public static final int com_accountkit_button_resend_whatsapp = 2131820710;

    public static final int com_accountkit_button_send = 2131820711;

    public static final int com_accountkit_button_send_code_in_call = 2131820712;

    public static final int com_accountkit_button_send_code_in_fb = 2131820715;

    public static final int com_accountkit_button_send_code_in_fb_details = 2131820716;

    public static final int com_accountkit_button_send_code_in_sms = 2131820717;

    public static final int com_accountkit_button_send_code_in_sms_details = 2131820718;

    public static final int com_accountkit_button_send_code_in_whatsapp = 2131820719;

    public static final int com_accountkit_button_send_code_in_whatsapp_details = 2131820720;

    public static final int com_accountkit_button_send_code_through_fb = 2131820721;

    public static final int com_accountkit_button_send_code_through_fb_details = 2131820722;

    public static final int com_accountkit_button_start = 2131820723;

    public static final int com_accountkit_button_start_over = 2131820724;

    public static final int com_accountkit_button_submit = 2131820725;

    public static final int com_accountkit_button_use_sms = 2131820726;

    public static final int com_accountkit_button_use_whatsapp_icon = 2131820727;

    public static final int com_accountkit_check_email = 2131820728;

    public static final int com_accountkit_code_change_number = 2131820729;

    public static final int com_accountkit_code_phonenumber_and_change = 2131820730;

    public static final int com_accountkit_code_sent_to = 2131820731;

    public static final int com_accountkit_code_sent_to_verify = 2131820732;

    public static final int com_accountkit_confirmation_code_agreement = 2131820733;

    public static final int com_accountkit_confirmation_code_agreement_app_privacy_policy = 2131820734;

    public static final int com_accountkit_confirmation_code_agreement_app_privacy_policy_and_terms = 2131820735;

    public static final int com_accountkit_confirmation_code_agreement_app_privacy_policy_and_terms_instant_verification = 2131820736;

    public static final int com_accountkit_confirmation_code_agreement_app_privacy_policy_instant_verification = 2131820737;

    public static final int com_accountkit_confirmation_code_agreement_instant_verification = 2131820738;

    public static final int com_accountkit_confirmation_code_text = 2131820739;

    public static final int com_accountkit_confirmation_code_title = 2131820740;

    public static final int com_accountkit_email_invalid = 2131820741;

    public static final int com_accountkit_email_loading_title = 2131820742;

    public static final int com_accountkit_email_login_retry_title = 2131820743;

    public static final int com_accountkit_email_login_text = 2131820744;

    public static final int com_accountkit_email_login_title = 2131820745;

    public static final int com_accountkit_email_not_received = 2131820746;

    public static final int com_accountkit_email_verify_title = 2131820747;

    public static final int com_accountkit_enter_code_sent_to = 2131820748;

    public static final int com_accountkit_error_title = 2131820749;

    public static final int com_accountkit_facebook_code_entry_title = 2131820750;

    public static final int com_accountkit_logging_in = 2131820751;

    public static final int com_accountkit_other_ways_to_get_code = 2131820752;

    public static final int com_accountkit_phone_error_title = 2131820753;

    public static final int com_accountkit_phone_loading_title = 2131820754;

    public static final int com_accountkit_phone_login_retry_title = 2131820755;

    public static final int com_accountkit_phone_login_text = 2131820756;

    public static final int com_accountkit_phone_login_title = 2131820757;

    public static final int com_accountkit_phone_sending_code_on_fb_title = 2131820758;

    public static final int com_accountkit_phone_update_title = 2131820759;

    public static final int com_accountkit_phone_whatsapp_login_text = 2131820760;

    public static final int com_accountkit_resend_check = 2131820761;

    public static final int com_accountkit_resend_check_enter_code = 2131820762;

    public static final int com_accountkit_resend_check_sms = 2131820763;

    public static final int com_accountkit_resend_check_whatsapp = 2131820764;

    public static final int com_accountkit_resend_email_text = 2131820765;

    public static final int com_accountkit_resend_switch_sms = 2131820766;

    public static final int com_accountkit_resend_switch_sms_detail = 2131820767;

    public static final int com_accountkit_resend_switch_whatsapp = 2131820768;

    public static final int com_accountkit_resend_switch_whatsapp_detail = 2131820769;

    public static final int com_accountkit_resend_title = 2131820770;

    public static final int com_accountkit_return_title = 2131820771;

    public static final int com_accountkit_sent_title = 2131820772;

    public static final int com_accountkit_success_title = 2131820773;

    public static final int com_accountkit_toolbar_title = 2131820774;

    public static final int com_accountkit_verify_confirmation_code_title = 2131820775;

    public static final int com_accountkit_verify_confirmation_code_title_colon = 2131820776;

    public static final int com_accountkit_verify_title = 2131820777;

    /**
     * The com_facebook_ entries run from 2131820779 to 2131820801. The gap to 2131820806 before
     * the next group means no field here maps to the ids in between.
     */
    public static final int com_facebook_device_auth_instructions = 2131820779;

    public static final int com_facebook_image_download_unknown_error = 2131820780;

    public static final int com_facebook_internet_permission_error_message = 2131820781;

    public static final int com_facebook_internet_permission_error_title = 2131820782;

    public static final int com_facebook_like_button_liked = 2131820783;

    public static final int com_facebook_like_button_not_liked = 2131820784;

    public static final int com_facebook_loading = 2131820785;

    public static final int com_facebook_loginview_cancel_action = 2131820786;

    public static final int com_facebook_loginview_log_in_button = 2131820787;

    public static final int com_facebook_loginview_log_in_button_continue = 2131820788;

    public static final int com_facebook_loginview_log_in_button_long = 2131820789;

    public static final int com_facebook_loginview_log_out_action = 2131820790;

    public static final int com_facebook_loginview_log_out_button = 2131820791;

    public static final int com_facebook_loginview_logged_in_as = 2131820792;

    public static final int com_facebook_loginview_logged_in_using_facebook = 2131820793;

    public static final int com_facebook_send_button_text = 2131820794;

    public static final int com_facebook_share_button_text = 2131820795;

    public static final int com_facebook_smart_device_instructions = 2131820796;

    public static final int com_facebook_smart_device_instructions_or = 2131820797;

    public static final int com_facebook_smart_login_confirmation_cancel = 2131820798;

    public static final int com_facebook_smart_login_confirmation_continue_as = 2131820799;

    public static final int com_facebook_smart_login_confirmation_title = 2131820800;

    public static final int com_facebook_tooltip_default = 2131820801;

    /**
     * The common_google_play_services_ ids are consecutive from 2131820806 through 2131820820, and
     * common_open_on_phone and the two sign-in button texts continue the run to 2131820823.
     */
    public static final int common_google_play_services_enable_button = 2131820806;

    public static final int common_google_play_services_enable_text = 2131820807;

    public static final int common_google_play_services_enable_title = 2131820808;

    public static final int common_google_play_services_install_button = 2131820809;

    public static final int common_google_play_services_install_text = 2131820810;

    public static final int common_google_play_services_install_title = 2131820811;

    public static final int common_google_play_services_notification_channel_name = 2131820812;

    public static final int common_google_play_services_notification_ticker = 2131820813;

    public static final int common_google_play_services_unknown_issue = 2131820814;

    public static final int common_google_play_services_unsupported_text = 2131820815;

    public static final int common_google_play_services_update_button = 2131820816;

    public static final int common_google_play_services_update_text = 2131820817;

    public static final int common_google_play_services_update_title = 2131820818;

    public static final int common_google_play_services_updating_text = 2131820819;

    public static final int common_google_play_services_wear_update_text = 2131820820;

    public static final int common_open_on_phone = 2131820821;

    public static final int common_signin_button_text = 2131820822;

    public static final int common_signin_button_text_long = 2131820823;

    /**
     * From this point the ids are spread widely, for example 2131820922 to 2131821046, because
     * only a few entries with these names are listed.
     */
    public static final int fab_transformation_scrim_behavior = 2131820921;

    public static final int fab_transformation_sheet_behavior = 2131820922;

    public static final int hide_bottom_view_on_scroll_behavior = 2131821046;

    public static final int mtrl_chip_close_icon_content_description = 2131821159;

    public static final int password_toggle_content_description = 2131821228;

    /**
     * The four path_password_ entries are consecutive (2131821229 to 2131821232) and sit straight
     * after password_toggle_content_description at 2131821228.
     */
    public static final int path_password_eye = 2131821229;

    public static final int path_password_eye_mask_strike_through = 2131821230;

    public static final int path_password_eye_mask_visible = 2131821231;

    public static final int path_password_strike_through = 2131821232;

    public static final int search_menu_title = 2131821340;

    /**
     * This is the highest id in the class. Any new field added after it in name order would, by
     * the pattern above, get a larger value, though nothing in Java enforces that order.
     */
    public static final int status_bar_notification_info_overflow = 2131821442;

    static {
        // Static initializers run once, in textual order, when the class is first initialized, so
        // this assignment completes before any code outside the class can read client_server_id.
        // The value 2131820668 falls between character_counter_pattern and
        // com_accountkit_account_verified, the same place its name takes in the field list.
        client_server_id = 2131820668;
    }

}
