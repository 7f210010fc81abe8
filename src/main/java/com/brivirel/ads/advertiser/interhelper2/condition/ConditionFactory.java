/*
 * Builds the condition that applies to a command type for a given state and event.
 */
package com.brivirel.ads.advertiser.interhelper2.condition;

import com.brivirel.ads.advertiser.interhelper2.processing.State;
import com.brivirel.ads.advertiser.interhelper2.command.CommandType;

public interface ConditionFactory {

    public Condition create(CommandType type, State context, String eventName);
}
