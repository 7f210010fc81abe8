package com.brivirel.am3.model.action;

import java.util.List;
import java.util.Map;

/**
 * What a message or one of its buttons does, with the events that it tracks ("click",
 * "impression") and the statistics sent when it is taken.
 */
public class MessageAction {

    private final ActionType type;
    private final List<String> trackingEvents;
    private final Map<String, String> statistics;

    public MessageAction(ActionType type, List<String> trackingEvents, Map<String, String> statistics) {
        this.type = type;
        this.trackingEvents = trackingEvents;
        this.statistics = statistics;
    }

    public ActionType getType() {
        return type;
    }

    public List<String> getTrackingEvents() {
        return trackingEvents;
    }

    public Map<String, String> getStatistics() {
        return statistics;
    }
}
