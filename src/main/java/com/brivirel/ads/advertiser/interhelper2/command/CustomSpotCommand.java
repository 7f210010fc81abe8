/*
 * Runs a custom spot for an event through Am3 and turns the spot's callbacks into a command
 * result. A closed message counts as success; a showing failure or no message counts as failure.
 * Each outcome passes the same map, which carries the event name, so the next step can tell which
 * event started the chain.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.am3.Am3;
import com.brivirel.am3.SpotListenerAdapter;
import com.brivirel.am3.model.SpotType;

import java.util.HashMap;
import java.util.Map;

public class CustomSpotCommand extends Command {

    @Override
    public boolean isHoldable() {
        return false;
    }

    @Override
    public void execute(String event, CommandListener listener) {
        // A new Listener is built on each execution, so each run reports with its own params map.
        Am3.loadCustom(event, new Listener(event, listener));
    }

    @Override
    public CommandType getType() {
        return CommandType.CUSTOM_SPOT;
    }

    private class Listener extends SpotListenerAdapter {

        private final CommandListener listener;
        /**
         * Built once per Listener and shared by all three callbacks; DefaultCommandExecutor reads
         * param.event_name from it after a custom spot.
         */
        private final Map<String, Object> params;

        private Listener(String event, CommandListener listener) {
            this.listener = listener;
            this.params = new HashMap<>();
            params.put("param.event_name", event);
        }

        @Override
        public void onShowingFailed(SpotType spot, String message) {
            InterHelperLogger.debug("[%s] failed with Showing Failed", getType());
            listener.onFailure(CustomSpotCommand.this, params);
        }

        @Override
        public void onMessageClosed(SpotType spot, String message) {
            InterHelperLogger.debug("[%s] success with Message Closed", getType());
            listener.onSuccess(CustomSpotCommand.this, params);
        }

        @Override
        public void onNoMessage(SpotType spot, String message) {
            InterHelperLogger.debug("[%s] failed with No Message", getType());
            listener.onFailure(CustomSpotCommand.this, params);
        }
    }
}
