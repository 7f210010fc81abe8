package com.brivirel.am3.model.action;

import java.util.List;
import java.util.Map;

/**
 * Opens a link (Url), or keeps the message up while it does (Blocking).
 */
public class UrlAction extends MessageAction {

    private final String url;

    public UrlAction(ActionType type, String url, List<String> trackingEvents, Map<String, String> statistics) {
        super(type, trackingEvents, statistics);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
