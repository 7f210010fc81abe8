/*
 * Immutable pair of source and placement, built by purchase() from PurchaseParams and used for
 * detail lookups and checkout-failure tracking.
 */
package com.brivirel.sos.billing;

public class PlacementInfo {

    final String source;
    final String placement;

    public PlacementInfo(String source, String placement) {
        this.source = source;
        this.placement = placement;
    }
}
