/*
 * Title and the two labels shown on the full offer's subscription buttons.
 */
package com.brivirel.sos.variant.full.model;

public class OfferContent {

    public String title;
    public OfferLabel primaryLabel;
    public OfferLabel secondaryLabel;
}
