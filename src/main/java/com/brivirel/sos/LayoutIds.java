/*
 * Copies each layout id of this module from R.layout into a static final field under the same
 * name. Code can then refer to these layouts through this class instead of through R. Each field
 * holds the value R.layout has when the class is loaded. The class declares no constructor, so
 * nothing stops it from being instantiated, though it holds no instance state.
 */
package com.brivirel.sos;

import com.brivirel.mandala.coloring.book.R;

/**
 * Layout resource ids of this module, by name.
 */
public final class LayoutIds {
    /**
     * Layouts of the full variant: its activity and its subscription button.
     */
    final public static int sos_variant_full_activity = R.layout.sos_variant_full_activity;
    final public static int sos_variant_full_subscription_button = R.layout.sos_variant_full_subscription_button;
    /**
     * The name is kept exactly as the resource is named.
     */
    final public static int sos_variant_intial_activity = R.layout.sos_variant_intial_activity;
    /**
     * The scroll variant's activity, followed by the layouts of its items.
     */
    final public static int sos_variant_scroll_activity = R.layout.sos_variant_scroll_activity;
    final public static int sos_variant_scroll_item_close = R.layout.sos_variant_scroll_item_close;
    final public static int sos_variant_scroll_item_description = R.layout.sos_variant_scroll_item_description;
    final public static int sos_variant_scroll_item_features = R.layout.sos_variant_scroll_item_features;
    final public static int sos_variant_scroll_item_features_footer = R.layout.sos_variant_scroll_item_features_footer;
    final public static int sos_variant_scroll_item_features_header = R.layout.sos_variant_scroll_item_features_header;
    final public static int sos_variant_scroll_item_features_item = R.layout.sos_variant_scroll_item_features_item;
    final public static int sos_variant_scroll_item_header = R.layout.sos_variant_scroll_item_header;
    final public static int sos_variant_scroll_item_header_container = R.layout.sos_variant_scroll_item_header_container;
    final public static int sos_variant_scroll_item_info = R.layout.sos_variant_scroll_item_info;
    /**
     * Button layouts whose names carry no variant.
     */
    final public static int sos_variant_subscription_button = R.layout.sos_variant_subscription_button;
    final public static int sos_variant_trial_button = R.layout.sos_variant_trial_button;
}
