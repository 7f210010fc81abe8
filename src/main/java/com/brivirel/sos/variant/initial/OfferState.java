/*
 * Holds one offer screen's settings, which the initial-offer activity reads: a main offer it
 * always looks up, an optional secondary offer, a title, two display flags and the button style.
 */
package com.brivirel.sos.variant.initial;

import com.brivirel.sos.core.data.PeriodValue;
import com.brivirel.sos.ScreenState;
import com.brivirel.sos.variant.initial.style.ButtonStyle;

import java.util.ArrayList;

public class OfferState extends ScreenState {
    PeriodValue mainOffer;
    PeriodValue secondaryOffer;

    String title;

    boolean showPrice;
    boolean showSavings;

    ButtonStyle buttonStyle;

    public OfferState() {
        // the created list is not kept
        new ArrayList<>();
    }
}
