/*
 * Maps each command type to its own condition, built fresh on every call with the given state and
 * event name.
 */
package com.brivirel.ads.advertiser.interhelper2.condition;

import com.brivirel.ads.advertiser.interhelper2.processing.State;
import com.brivirel.ads.advertiser.interhelper2.command.CommandType;

public class DefaultConditionFactory implements ConditionFactory {

    @Override
    public Condition create(CommandType type, State context, String eventName) {
        Condition condition;
        // Switching on a null type throws NullPointerException before any case is tried.
        switch (type) {
            case CUSTOM_SPOT:
                condition = new CustomSpotCondition(context, eventName);
                break;
            case AUCTION:
                condition = new AuctionCondition(context, eventName);
                break;
            case ADS_AM3G:
                condition = new AdsAm3gCondition(context, eventName);
                break;
            case AUCTION_INTERSTITIAL:
                condition = new AuctionInterstitialCondition(context, eventName);
                break;
            case REGULAR_INTERSTITIAL:
                condition = new RegularInterstitialCondition(context, eventName);
                break;
            default:
                // Every current CommandType has a case, so this is reached only if a constant is
                // added without one here.
                throw new IllegalStateException("unknown command type");
        }
        return condition;
    }
}
