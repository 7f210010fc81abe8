/*
 * Holds the single action to take in place of showing anything; MessageBuilder fills it from the
 * message's "action" object, which may be absent and then leaves it null.
 */
package com.brivirel.am3.model.message;

import com.brivirel.am3.model.action.MessageAction;

import java.util.List;
import java.util.Map;

/**
 * A message with nothing to show: it takes its action at once.
 */
public class ActionMessage extends Message2 {

    private final MessageAction action;

    public ActionMessage(String id, MessageAction action, List<String> trackingEvents, Map<String, String> statistics) {
        super(id, trackingEvents, statistics);
        this.action = action;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.Action;
    }

    public MessageAction getAction() {
        return action;
    }
}
