/*
 * Holds the images for portrait and for landscape, each list possibly with several sizes, plus the
 * action for a tap and the action for closing. MessageBuilder gives an empty list when an
 * orientation has no images and a null action when none is given.
 */
package com.brivirel.am3.model.message;

import com.brivirel.am3.model.MessageListener;
import com.brivirel.am3.model.action.MessageAction;

import java.util.List;
import java.util.Map;

/**
 * An image per orientation and screen size; a tap on it takes the creative action.
 */
public class GraphicMessage extends Message2 {

    private final List<MessageListener> portraitImages;
    private final List<MessageListener> landscapeImages;
    /**
     * Taken on a tap on the image; null when the JSON has no "action".
     */
    private final MessageAction creativeAction;
    /**
     * Taken when the message is closed; may also be null.
     */
    private final MessageAction closeAction;

    public GraphicMessage(String id, List<MessageListener> portraitImages, List<MessageListener> landscapeImages,
                          MessageAction creativeAction, MessageAction closeAction,
                          List<String> trackingEvents, Map<String, String> statistics) {
        super(id, trackingEvents, statistics);
        this.portraitImages = portraitImages;
        this.landscapeImages = landscapeImages;
        this.creativeAction = creativeAction;
        this.closeAction = closeAction;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.Graphic;
    }

    public List<MessageListener> getPortraitImages() {
        return portraitImages;
    }

    public List<MessageListener> getLandscapeImages() {
        return landscapeImages;
    }

    public MessageAction getCreativeAction() {
        return creativeAction;
    }

    public MessageAction getCloseAction() {
        return closeAction;
    }
}
