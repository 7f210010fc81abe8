/*
 * A text message with a title, a body, action buttons and an optional negative button held apart
 * from the list. MessageBuilder gives "" for a missing title or text, an empty button list when
 * none are given, and a null negative button when there is none.
 */
package com.brivirel.am3.model.message;

import com.brivirel.am3.model.MessageButton;

import java.util.List;
import java.util.Map;

public class TextMessage extends Message2 {

    private final String title;
    private final String text;
    private final List<MessageButton> buttons;
    private final MessageButton negativeButton;

    public TextMessage(String id, String title, String text, List<MessageButton> buttons,
                       MessageButton negativeButton, List<String> trackingEvents, Map<String, String> statistics) {
        super(id, trackingEvents, statistics);
        this.title = title;
        this.text = text;
        // The list may hold null entries for button JSON that was not an object.
        this.buttons = buttons;
        this.negativeButton = negativeButton;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.Text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public List<MessageButton> getButtons() {
        return buttons;
    }

    public MessageButton getNegativeButton() {
        return negativeButton;
    }
}
