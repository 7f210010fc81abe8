/*
 * Holds named int constants in two forms: most fields get a literal in their declaration and are
 * compile-time constants, while 34 are blank finals that receive their numbers from the static
 * initializer at the end. Literal fields are built into callers when those are compiled and never
 * cause this class to initialize. Reading a blank final instead triggers class initialization,
 * which runs the static block first. Declarations follow alphabetical name order across both
 * forms, and the values rise with it.
 */
package com.brivirel.sos;

/**
 * Only the literal-initialized fields can appear as case labels: case SosViewIds.action_bar
 * compiles to a case on 2131296307, but case SosViewIds.btnClose is rejected because its value is
 * not a constant expression, so code that tests against the blank finals needs if-else comparisons
 * instead.
 */
public final class SosViewIds {
    /**
     * action_bar through activity_chooser_view_content take 19 consecutive values, 2131296307 to
     * 2131296325; the later field add jumps to 2131296333.
     */
    final public static int action_bar = 2131296307;
    final public static int action_bar_activity_content = 2131296308;
    final public static int action_bar_container = 2131296309;
    final public static int action_bar_root = 2131296310;
    final public static int action_bar_spinner = 2131296311;
    final public static int action_bar_subtitle = 2131296312;
    final public static int action_bar_title = 2131296313;
    final public static int action_container = 2131296314;
    final public static int action_context_bar = 2131296315;
    final public static int action_divider = 2131296316;
    final public static int action_image = 2131296317;
    final public static int action_menu_divider = 2131296318;
    final public static int action_menu_presenter = 2131296319;
    final public static int action_mode_bar = 2131296320;
    final public static int action_mode_bar_stub = 2131296321;
    final public static int action_mode_close_button = 2131296322;
    final public static int action_text = 2131296323;
    final public static int actions = 2131296324;
    final public static int activity_chooser_view_content = 2131296325;
    final public static int add = 2131296333;
    final public static int adjust_height = 2131296335;
    final public static int adjust_width = 2131296336;
    final public static int alertTitle = 2131296338;
    final public static int async = 2131296374;
    final public static int auto = 2131296375;
    final public static int blocking = 2131296396;
    final public static int bottom = 2131296397;
    /**
     * btnClose, btnPremium, btnTrial and buttonContentView are declared without a value; Java
     * requires each such static final to be assigned exactly once in a static initializer, so
     * removing its assignment below, or adding a second one, stops this class from compiling.
     */
    final public static int btnClose;
    final public static int btnPremium;
    final public static int btnTrial;
    final public static int buttonContentView;
    /**
     * buttonPanel at 2131296467 sits one above the 2131296466 that the static block gives
     * buttonContentView, so value order follows name order whichever form a field uses.
     */
    final public static int buttonPanel = 2131296467;
    final public static int checkbox = 2131296519;
    final public static int chronometer = 2131296523;
    final public static int clamp = 2131296525;
    /**
     * closeBtn and closeButton are distinct fields with adjacent values, 2131296530 and
     * 2131296531; the second is a blank final, so only the first can be a case label even though
     * the names are close.
     */
    final public static int closeBtn = 2131296530;
    final public static int closeButton;
    final public static int constraintLayout;
    /**
     * content, contentContainer, contentPanel and contentView hold 2131296610 to 2131296613 in
     * turn, alternating between a literal and an assignment in the static block.
     */
    final public static int content = 2131296610;
    final public static int contentContainer;
    final public static int contentPanel = 2131296612;
    final public static int contentView;
    final public static int costInfoTextView;
    final public static int creative = 2131296621;
    final public static int ctaContent;
    final public static int ctaImage;
    final public static int ctaText;
    final public static int custom = 2131296625;
    final public static int customPanel = 2131296626;
    final public static int dark = 2131296628;
    final public static int decor_content_parent = 2131296634;
    final public static int default_activity_button = 2131296635;
    final public static int edit_query = 2131296664;
    final public static int end = 2131296671;
    final public static int expand_activities_button = 2131296707;
    final public static int expanded_menu = 2131296708;
    final public static int featureIcon = 2131296715;
    final public static int featureTextView = 2131296716;
    final public static int featuresBackgroundView;
    final public static int firstButton;
    final public static int forever = 2131296738;
    final public static int fullScreenView = 2131296746;
    final public static int glide_custom_view_target_tag = 2131296755;
    final public static int gone = 2131296756;
    final public static int group_divider = 2131296761;
    final public static int header = 2131296765;
    final public static int headerImage;
    final public static int headerLayout;
    final public static int home = 2131296774;
    final public static int icon = 2131296803;
    final public static int icon_group = 2131296805;
    final public static int icon_only = 2131296807;
    final public static int image = 2131296812;
    final public static int info = 2131296851;
    final public static int infoTextView;
    final public static int invisible = 2131296863;
    final public static int italic = 2131296864;
    final public static int item_touch_helper_previous_elevation = 2131296876;
    final public static int ivIcon;
    final public static int left = 2131296913;
    final public static int leftGuideline = 2131296914;
    final public static int light = 2131296916;
    final public static int line1 = 2131296918;
    final public static int line3 = 2131296920;
    final public static int listMode = 2131296923;
    final public static int list_item = 2131296924;
    final public static int map_radar_layer_bottom_panel = 2131296942;
    final public static int message = 2131296950;
    final public static int mirror = 2131296959;
    final public static int multiply = 2131296993;
    final public static int none = 2131297006;
    final public static int normal = 2131297007;
    final public static int notification_background = 2131297008;
    final public static int notification_main_column = 2131297009;
    final public static int notification_main_column_container = 2131297010;
    final public static int packed = 2131297020;
    final public static int parent = 2131297031;
    final public static int parentPanel = 2131297032;
    final public static int percent = 2131297042;
    /**
     * priceTextView is a blank final whose value, 2131297061, set below, falls between percent at
     * 2131297042 and progress_circular at 2131297068.
     */
    final public static int priceTextView;
    final public static int progress_circular = 2131297068;
    final public static int progress_horizontal = 2131297069;
    final public static int radio = 2131297073;
    final public static int recyclerView;
    final public static int repeat = 2131297090;
    final public static int right = 2131297097;
    final public static int rightGuideline = 2131297098;
    final public static int right_icon = 2131297099;
    final public static int right_side = 2131297100;
    final public static int root = 2131297101;
    final public static int savingSubscriptionView;
    final public static int screen = 2131297126;
    final public static int scrollIndicatorDown = 2131297128;
    final public static int scrollIndicatorUp = 2131297129;
    final public static int scrollView = 2131297130;
    /**
     * The ten search_ constants, search_badge to search_voice_btn, run consecutively from
     * 2131297132 to 2131297141, just after scrollView at 2131297130.
     */
    final public static int search_badge = 2131297132;
    final public static int search_bar = 2131297133;
    final public static int search_button = 2131297134;
    final public static int search_close_btn = 2131297135;
    final public static int search_edit_frame = 2131297136;
    final public static int search_go_btn = 2131297137;
    final public static int search_mag_icon = 2131297138;
    final public static int search_plate = 2131297139;
    final public static int search_src_text = 2131297140;
    final public static int search_voice_btn = 2131297141;
    final public static int secondButton;
    final public static int select_dialog_listview = 2131297148;
    final public static int shortcut = 2131297160;
    final public static int spacer = 2131297199;
    final public static int split_action_bar = 2131297203;
    final public static int spread = 2131297204;
    final public static int spread_inside = 2131297205;
    final public static int src_atop = 2131297208;
    final public static int src_in = 2131297209;
    final public static int src_over = 2131297210;
    final public static int standard = 2131297211;
    final public static int start = 2131297212;
    final public static int submenuarrow = 2131297222;
    final public static int submit_area = 2131297223;
    /**
     * subscriptionButton and subtitle are blank finals whose values, 2131297224 and 2131297225,
     * follow straight on from submit_area at 2131297223.
     */
    final public static int subscriptionButton;
    final public static int subtitle;
    final public static int tabMode = 2131297232;
    final public static int tag_transition_group = 2131297246;
    final public static int tag_unhandled_key_event_manager = 2131297247;
    final public static int tag_unhandled_key_listeners = 2131297248;
    final public static int text = 2131297251;
    final public static int text2 = 2131297252;
    final public static int textSpacerNoButtons = 2131297254;
    final public static int textSpacerNoTitle = 2131297255;
    final public static int thirdButton;
    final public static int time = 2131297311;
    /**
     * title is a blank final, while titleDividerNoCustom and title_template next to it are literal
     * constants, so only those two can be used where a constant expression is required.
     */
    final public static int title;
    final public static int titleDividerNoCustom = 2131297324;
    final public static int titleFeaturesFreeTextView;
    final public static int titleFeaturesPremiumTextView;
    final public static int titleFeaturesTextView;
    final public static int titleTextView;
    final public static int title_template = 2131297333;
    final public static int top = 2131297345;
    final public static int topPanel = 2131297347;
    final public static int trialButton;
    final public static int tvFeatures;
    /**
     * tvInfo is the only field starting with tv that has a literal, 2131297376; tvFeatures, tvText
     * and tvTitle around it are assigned in the static block.
     */
    final public static int tvInfo = 2131297376;
    final public static int tvText;
    final public static int tvTitle;
    final public static int uniform = 2131297409;
    final public static int up = 2131297412;
    final public static int wide = 2131297441;
    final public static int wrap = 2131297445;
    /**
     * wrap_content holds the highest value in the class, 2131297446, and is the last field
     * declared.
     */
    final public static int wrap_content = 2131297446;

    static {
        // The static block runs once, when the class is first initialized; until then the 34 blank
        // finals read as 0, which only code running during that initialization could see. The
        // assignments follow the same alphabetical order as the declarations above.
        btnClose = 2131296420;
        btnPremium = 2131296430;
        btnTrial = 2131296434;
        buttonContentView = 2131296466;
        closeButton = 2131296531;
        constraintLayout = 2131296593;
        contentContainer = 2131296611;
        contentView = 2131296613;
        costInfoTextView = 2131296617;
        ctaContent = 2131296622;
        ctaImage = 2131296623;
        ctaText = 2131296624;
        featuresBackgroundView = 2131296718;
        firstButton = 2131296729;
        headerImage = 2131296766;
        headerLayout = 2131296767;
        infoTextView = 2131296852;
        ivIcon = 2131296878;
        priceTextView = 2131297061;
        recyclerView = 2131297083;
        savingSubscriptionView = 2131297117;
        secondButton = 2131297144;
        subscriptionButton = 2131297224;
        subtitle = 2131297225;
        thirdButton = 2131297310;
        // title receives 2131297321, three below the literal 2131297324 of titleDividerNoCustom;
        // no field in this class holds 2131297322 or 2131297323.
        title = 2131297321;
        titleFeaturesFreeTextView = 2131297325;
        titleFeaturesPremiumTextView = 2131297326;
        titleFeaturesTextView = 2131297327;
        titleTextView = 2131297329;
        trialButton = 2131297358;
        tvFeatures = 2131297374;
        tvText = 2131297377;
        // tvTitle, at 2131297378, gets the highest value set in this block, yet it is still below
        // several literal fields such as up at 2131297412.
        tvTitle = 2131297378;
    }
}
