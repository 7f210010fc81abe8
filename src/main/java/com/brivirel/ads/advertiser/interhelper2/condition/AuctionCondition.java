/*
 * Holds for non-premium users on allowed events before the ads message is shown, the same case in
 * which the executor picks an auction.
 */
package com.brivirel.ads.advertiser.interhelper2.condition;

import com.brivirel.ads.advertiser.interhelper2.processing.State;

class AuctionCondition extends Condition {

    AuctionCondition(State context, String eventName) {
        super(context, eventName);
    }

    @Override
    public boolean isSatisfied() {
        return !context.isPremium() && !context.isAdsMessageShown() && context.isAllowedForEvent(eventName);
    }
}
