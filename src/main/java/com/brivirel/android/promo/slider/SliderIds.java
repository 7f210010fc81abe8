/*
 * Holds int constants and nothing else: no methods, only static final fields and a static
 * initializer. Most fields get their value inline, while slider_progress and web_content are left
 * blank and assigned in the static block when the class is initialized. The same names carry the
 * same values in WhatsNewIds. The values rise strictly in declaration order, so no two fields here
 * share a number.
 */
package com.brivirel.android.promo.slider;

/**
 * Final, so it cannot be subclassed; every member is static and is read directly as SliderIds.name
 * without creating an instance.
 */
public final class SliderIds {
    /**
     * Assigned a literal, so this field and every other one written this way is a compile-time
     * constant. The compiler copies the number into each class that reads it, so a changed value
     * only takes effect in those callers after they are recompiled. Such a field may also be used
     * as a switch case label.
     */
    public static final int action_bar = 2131296307;
    public static final int action_bar_activity_content = 2131296308;
    public static final int action_bar_container = 2131296309;
    public static final int action_bar_root = 2131296310;
    public static final int action_bar_spinner = 2131296311;
    public static final int action_bar_subtitle = 2131296312;
    public static final int action_bar_title = 2131296313;
    public static final int action_container = 2131296314;
    public static final int action_context_bar = 2131296315;
    public static final int action_divider = 2131296316;
    public static final int action_image = 2131296317;
    public static final int action_menu_divider = 2131296318;
    public static final int action_menu_presenter = 2131296319;
    public static final int action_mode_bar = 2131296320;
    public static final int action_mode_bar_stub = 2131296321;
    public static final int action_mode_close_button = 2131296322;
    public static final int action_text = 2131296323;
    public static final int actions = 2131296324;
    public static final int activity_chooser_view_content = 2131296325;
    public static final int add = 2131296333;
    public static final int alertTitle = 2131296338;
    public static final int async = 2131296374;
    public static final int blocking = 2131296396;
    public static final int bottom = 2131296397;
    public static final int buttonPanel = 2131296467;
    public static final int checkbox = 2131296519;
    public static final int chronometer = 2131296523;
    public static final int content = 2131296610;
    public static final int contentPanel = 2131296612;
    public static final int custom = 2131296625;
    public static final int customPanel = 2131296626;
    public static final int decor_content_parent = 2131296634;
    public static final int default_activity_button = 2131296635;
    public static final int edit_query = 2131296664;
    public static final int end = 2131296671;
    public static final int expand_activities_button = 2131296707;
    public static final int expanded_menu = 2131296708;
    public static final int forever = 2131296738;
    public static final int group_divider = 2131296761;
    public static final int home = 2131296774;
    public static final int icon = 2131296803;
    public static final int icon_group = 2131296805;
    public static final int image = 2131296812;
    public static final int info = 2131296851;
    public static final int italic = 2131296864;
    public static final int left = 2131296913;
    public static final int line1 = 2131296918;
    public static final int line3 = 2131296920;
    public static final int listMode = 2131296923;
    public static final int list_item = 2131296924;
    public static final int message = 2131296950;
    public static final int multiply = 2131296993;
    public static final int none = 2131297006;
    public static final int normal = 2131297007;
    public static final int notification_background = 2131297008;
    public static final int notification_main_column = 2131297009;
    public static final int notification_main_column_container = 2131297010;
    public static final int parentPanel = 2131297032;
    public static final int progress_circular = 2131297068;
    public static final int progress_horizontal = 2131297069;
    public static final int radio = 2131297073;
    public static final int right = 2131297097;
    public static final int right_icon = 2131297099;
    public static final int right_side = 2131297100;
    public static final int screen = 2131297126;
    public static final int scrollIndicatorDown = 2131297128;
    public static final int scrollIndicatorUp = 2131297129;
    public static final int scrollView = 2131297130;
    public static final int search_badge = 2131297132;
    public static final int search_bar = 2131297133;
    public static final int search_button = 2131297134;
    public static final int search_close_btn = 2131297135;
    public static final int search_edit_frame = 2131297136;
    public static final int search_go_btn = 2131297137;
    public static final int search_mag_icon = 2131297138;
    public static final int search_plate = 2131297139;
    public static final int search_src_text = 2131297140;
    public static final int search_voice_btn = 2131297141;
    public static final int select_dialog_listview = 2131297148;
    public static final int shortcut = 2131297160;
    /**
     * Declared without a value, so it is not a compile-time constant. Callers read it from this
     * class at run time, which runs the static block first, and it cannot serve as a switch case
     * label. Its value sits between shortcut and spacer, which keeps the ascending order.
     */
    public static final int slider_progress;
    public static final int spacer = 2131297199;
    public static final int split_action_bar = 2131297203;
    public static final int src_atop = 2131297208;
    public static final int src_in = 2131297209;
    public static final int src_over = 2131297210;
    public static final int start = 2131297212;
    public static final int submenuarrow = 2131297222;
    public static final int submit_area = 2131297223;
    public static final int tabMode = 2131297232;
    public static final int tag_transition_group = 2131297246;
    public static final int tag_unhandled_key_event_manager = 2131297247;
    public static final int tag_unhandled_key_listeners = 2131297248;
    public static final int text = 2131297251;
    public static final int text2 = 2131297252;
    public static final int textSpacerNoButtons = 2131297254;
    public static final int textSpacerNoTitle = 2131297255;
    public static final int time = 2131297311;
    public static final int title = 2131297321;
    public static final int titleDividerNoCustom = 2131297324;
    public static final int title_template = 2131297333;
    public static final int top = 2131297345;
    public static final int topPanel = 2131297347;
    public static final int uniform = 2131297409;
    public static final int up = 2131297412;
    /**
     * Same blank-final form as slider_progress, read at run time rather than copied into callers;
     * its value falls between up and wrap_content.
     */
    public static final int web_content;
    public static final int wrap_content = 2131297446;

    static {
        // Java requires each blank static final to be assigned exactly once before class
        // initialization ends; dropping either line or assigning one twice fails to compile.
        slider_progress = 2131297174;
        // Gets the same number as web_content in WhatsNewIds.
        web_content = 2131297436;
    }
}
