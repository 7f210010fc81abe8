/*
 * Keeps request and event counts for one spot key under a session key. create makes the record for
 * a spot's first request, stamping the current session taken from AmSettings. The setters let
 * callers update counts and session ids afterwards.
 */
package com.brivirel.am3.model;

import com.brivirel.am3.util.AmSettings;

/**
 * How often a spot was requested (spot counts) and its event fired (event counts), in the current
 * session and in all.
 */
public class SpotStatsRecord {

    private String key;
    private String sessionKey;
    private int sessionId;
    /**
     * The session of the first request; create copies it from sessionId, and later setSessionId
     * calls leave it unchanged.
     */
    private int initialSessionId;
    private int sessionCount;
    private int totalCount;
    private int eventSessionCount;
    private int eventTotalCount;
    /**
     * Stays zero until setStatsId is called; neither the constructor nor create sets it.
     */
    private int statsId;
    private long time;

    /**
     * Leaves every count, session id, statsId and time at zero.
     */
    public SpotStatsRecord(String key, String sessionKey) {
        this.key = key;
        this.sessionKey = sessionKey;
    }

    /**
     * The record of a spot's first request.
     */
    public static SpotStatsRecord create(String key, String sessionKey, AmSettings settings) {
        SpotStatsRecord record = new SpotStatsRecord(key, sessionKey);
        record.sessionId = settings.getSessionId();
        record.initialSessionId = record.sessionId;
        // Both counts are 1 because the record stands for one request already made; the event
        // counts stay 0.
        record.sessionCount = 1;
        record.totalCount = 1;
        // Wall-clock milliseconds of that first request.
        record.time = System.currentTimeMillis();
        return record;
    }

    /**
     * All the requests of the spot.
     */
    public int getCount() { return totalCount; }

    public String getKey() { return key; }
    public String getSessionKey() { return sessionKey; }
    public int getSessionId() { return sessionId; }
    public void setSessionId(int sessionId) { this.sessionId = sessionId; }
    public int getInitialSessionId() { return initialSessionId; }
    public void setInitialSessionId(int initialSessionId) { this.initialSessionId = initialSessionId; }
    public int getSessionCount() { return sessionCount; }
    public void setSessionCount(int sessionCount) { this.sessionCount = sessionCount; }
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public int getEventSessionCount() { return eventSessionCount; }
    public void setEventSessionCount(int eventSessionCount) { this.eventSessionCount = eventSessionCount; }
    public int getEventTotalCount() { return eventTotalCount; }
    public void setEventTotalCount(int eventTotalCount) { this.eventTotalCount = eventTotalCount; }
    public int getStatsId() { return statsId; }
    public void setStatsId(int statsId) { this.statsId = statsId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
