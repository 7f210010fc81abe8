/*
 * Holds for non-premium users on allowed events, even after the ads message has been shown, as
 * AuctionInterstitialCondition does.
 */
package com.brivirel.ads.advertiser.interhelper2.condition;

import com.brivirel.ads.advertiser.interhelper2.processing.State;

class RegularInterstitialCondition extends Condition {

    RegularInterstitialCondition(State context, String event) {
        super(context, event);
    }

    @Override
    public boolean isSatisfied() {
        return !context.isPremium() && context.isAllowedForEvent(eventName);
    }
}
