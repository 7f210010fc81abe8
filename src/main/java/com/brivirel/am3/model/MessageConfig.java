package com.brivirel.am3.model;

import com.brivirel.am3.model.action.ActionType;
import com.brivirel.am3.model.action.MessageAction;

import java.util.Map;

/**
 * A spot's campaign settings: its id, its price (eCPM), the link used when an action has none,
 * and the links configured per action type.
 */
public class MessageConfig {

    private final String id;
    private final double price;
    private final String defaultUrl;
    private final Map<ActionType, MessageAction> actions;

    public MessageConfig(String id, double price, String defaultUrl, Map<ActionType, MessageAction> actions) {
        this.id = id;
        this.price = price;
        this.defaultUrl = defaultUrl;
        this.actions = actions;
    }

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public Map<ActionType, MessageAction> getActions() {
        return actions;
    }
}
