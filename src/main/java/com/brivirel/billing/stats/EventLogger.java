package com.brivirel.billing.stats;

import java.util.Map;

/**
 * Logs a named event with its parameters to an analytics service; a stub logs nothing.
 */
public interface EventLogger {

    void logEvent(String eventName, Map<String, String> eventParams);

    boolean isStub();
}
