/*
 * Base for checks tied to one State and one event name, which subclasses read directly through
 * package-private fields.
 */
package com.brivirel.ads.advertiser.interhelper2.condition;

import com.brivirel.ads.advertiser.interhelper2.processing.State;

public abstract class Condition {

    State context;
    String eventName;

    Condition(State context, String eventName) {
        this.context = context;
        this.eventName = eventName;
    }

    abstract public boolean isSatisfied();
}
