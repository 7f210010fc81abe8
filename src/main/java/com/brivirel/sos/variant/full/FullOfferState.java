/*
 * Screen state for the full offer screen: the product periods to offer, plus the text and labels
 * shown on its buttons.
 */
package com.brivirel.sos.variant.full;

import com.brivirel.sos.ScreenState;
import com.brivirel.sos.core.data.PeriodValue;
import com.brivirel.sos.variant.full.model.OfferContent;

import java.util.ArrayList;
import java.util.List;

public class FullOfferState extends ScreenState {

    List<PeriodValue> products;

    OfferContent content;

    public FullOfferState() {
        new ArrayList<>();
    }
}
