/*
 * Holds for non-premium users on allowed events; unlike AuctionCondition, it does not matter
 * whether the ads message was shown.
 */
package com.brivirel.ads.advertiser.interhelper2.condition;

import com.brivirel.ads.advertiser.interhelper2.processing.State;

class AuctionInterstitialCondition extends Condition {

    AuctionInterstitialCondition(State context, String event) {
        super(context, event);
    }

    @Override
    public boolean isSatisfied() {
        return !context.isPremium() && context.isAllowedForEvent(eventName);
    }
}
