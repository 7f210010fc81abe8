/*
 * Carries the state of one message on screen: its spot holder, campaign config, message and
 * listener, plus the flags shown, tracked, fullscreen and closable. The copy constructor makes a
 * holder for a follow-up message that shares the same spot, config and listener objects.
 */
package com.brivirel.am3.model;

import com.brivirel.am3.SpotEventListener;
import com.brivirel.am3.model.message.Message2;

/**
 * The message on screen, with the spot it came from and how it is shown.
 */
public class MessageHolder {

    private SpotHolder spotHolder;
    private MessageConfig config;
    private Message2 message;
    private SpotEventListener listener;
    private boolean shown;
    private boolean tracked;
    private boolean fullscreen;
    private boolean closable;

    public MessageHolder() {
    }

    /**
     * A holder for a follow-up message of the same spot; the display of the spot is already
     * tracked.
     */
    public MessageHolder(MessageHolder copy) {
        // References are copied, not the objects, so the new holder shares the spot holder,
        // config, message and listener with the source.
        spotHolder = copy.spotHolder;
        config = copy.config;
        message = copy.message;
        listener = copy.listener;
        shown = copy.shown;
        // Forced true whatever the source holds. This constructor is the only place that sets
        // tracked, so a holder made by the no-argument constructor stays untracked.
        tracked = true;
        fullscreen = copy.fullscreen;
        closable = copy.closable;
    }

    public SpotHolder getSpotHolder() {
        return spotHolder;
    }

    public void setSpotHolder(SpotHolder spotHolder) {
        this.spotHolder = spotHolder;
    }

    public MessageConfig getConfig() {
        return config;
    }

    public void setConfig(MessageConfig config) {
        this.config = config;
    }

    public Message2 getMessage() {
        return message;
    }

    public void setMessage(Message2 message) {
        this.message = message;
    }

    public String getMessageId() {
        return message == null ? null : message.getId();
    }

    public void setListener(SpotEventListener listener) {
        this.listener = listener;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }
}
