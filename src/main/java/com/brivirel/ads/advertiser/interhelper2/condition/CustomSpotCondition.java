/*
 * Always holds, so a custom spot is never blocked by premium status, event rules or a shown
 * message.
 */
package com.brivirel.ads.advertiser.interhelper2.condition;

import com.brivirel.ads.advertiser.interhelper2.processing.State;

class CustomSpotCondition extends Condition {

    CustomSpotCondition(State context, String eventName) {
        super(context, eventName);
    }

    @Override
    public boolean isSatisfied() {
        return true;
    }
}
