package com.brivirel.am3.model.message;

import com.brivirel.am3.model.action.ActionType;
import com.brivirel.am3.model.action.MessageAction;

import java.util.List;
import java.util.Map;

/**
 * A message that a spot shows. Showing it is itself an action of type Creative, so a button can
 * lead to another message.
 */
public abstract class Message2 extends MessageAction {

    private final String id;

    protected Message2(String id, List<String> trackingEvents, Map<String, String> statistics) {
        super(ActionType.Creative, trackingEvents, statistics);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract MessageType getMessageType();
}
