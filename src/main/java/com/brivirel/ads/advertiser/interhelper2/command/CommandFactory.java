/*
 * Builds the follow-up command from the state, the finished command and its result params.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import com.brivirel.ads.advertiser.interhelper2.processing.State;

import java.util.Map;

public interface CommandFactory {

    Command createNext(State state, Command currentCommand, Map<String, Object> params);

}
