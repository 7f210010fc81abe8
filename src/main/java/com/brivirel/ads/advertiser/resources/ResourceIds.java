/*
 * Integer resource identifiers exposed as named constants.
 */
package com.brivirel.ads.advertiser.resources;

public final class ResourceIds {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int advertiser_inter_no_history = 2131034115;
    /**
     * Set in the static block, so it is not a compile-time constant: callers read the field rather
     * than inlining its value.
     */
    public static final int is_tablet;
    public static final int mtrl_btn_textappearance_all_caps = 2131034129;

    static {
        is_tablet = 2131034127;
    }
}
