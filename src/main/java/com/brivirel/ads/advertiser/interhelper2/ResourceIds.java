/*
 * Integer resource ids used from this package; OptimizedInterstitialSource reads is_tablet as a
 * boolean resource to choose the ad unit.
 */
package com.brivirel.ads.advertiser.interhelper2;

public final class ResourceIds
{

    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int advertiser_inter_no_history = 2131034115;
    public static final int am3g_is_tablet = 2131034116;
    public static final int is_tablet = 2131034127;
    public static final int mtrl_btn_textappearance_all_caps = 2131034129;

}
