/*
 * Pairs a button's title with the action a tap takes; the action is null when none parses.
 */
package com.brivirel.am3.model;

import com.brivirel.am3.model.action.MessageAction;

public class MessageButton {

    private final String title;
    private final MessageAction action;

    public MessageButton(String title, MessageAction action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public MessageAction getAction() {
        return action;
    }
}
