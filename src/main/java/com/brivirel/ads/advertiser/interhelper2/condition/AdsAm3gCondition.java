/*
 * Holds when the ads message has not been shown yet and State's checkAllowed accepts the event
 * with true.
 */
package com.brivirel.ads.advertiser.interhelper2.condition;

import com.brivirel.ads.advertiser.interhelper2.processing.State;

class AdsAm3gCondition extends Condition {

    AdsAm3gCondition(State context, String event) {
        super(context, event);
    }

    @Override
    public boolean isSatisfied() {
        return !context.isAdsMessageShown() && context.checkAllowed(eventName, true);
    }
}
