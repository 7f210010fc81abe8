/*
 * Holds one campaign's impression and display counts under a session key. create starts a record
 * with the campaign id taken from the config and the given session as the session of both
 * impressions and displays, leaving every count and time at zero. The setters let callers update
 * them afterwards.
 */
package com.brivirel.am3.model;

/**
 * How often a campaign was shown (impressions) and displayed, in the current session and in all.
 */
public class ImpressionRecord {

    private String sessionKey;
    private String spotId;
    /**
     * The session that sessionCount refers to; create sets it and displaySessionId to the same
     * value.
     */
    private int sessionId;
    private int sessionCount;
    private int totalCount;
    private long time;
    /**
     * Has its own setter, so it can differ from sessionId once a caller updates one of them.
     */
    private int displaySessionId;
    private int displaySessionCount;
    private int displayTotalCount;
    private long displayTime;

    /**
     * Counts start at zero, so a new record stands for no impressions until a caller sets them.
     */
    public static ImpressionRecord create(String sessionKey, MessageConfig config, int sessionId) {
        ImpressionRecord record = new ImpressionRecord();
        record.sessionKey = sessionKey;
        record.spotId = config.getId();
        record.sessionId = sessionId;
        record.displaySessionId = sessionId;
        return record;
    }

    public String getSessionKey() { return sessionKey; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public String getSpotId() { return spotId; }
    public void setSpotId(String spotId) { this.spotId = spotId; }
    public int getSessionId() { return sessionId; }
    public void setSessionId(int sessionId) { this.sessionId = sessionId; }
    public int getSessionCount() { return sessionCount; }
    public void setSessionCount(int sessionCount) { this.sessionCount = sessionCount; }
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getDisplaySessionId() { return displaySessionId; }
    public void setDisplaySessionId(int displaySessionId) { this.displaySessionId = displaySessionId; }
    public int getDisplaySessionCount() { return displaySessionCount; }
    public void setDisplaySessionCount(int displaySessionCount) { this.displaySessionCount = displaySessionCount; }
    public int getDisplayTotalCount() { return displayTotalCount; }
    public void setDisplayTotalCount(int displayTotalCount) { this.displayTotalCount = displayTotalCount; }
    public long getDisplayTime() { return displayTime; }
    public void setDisplayTime(long displayTime) { this.displayTime = displayTime; }
}
