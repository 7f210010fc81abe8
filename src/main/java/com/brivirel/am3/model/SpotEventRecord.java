/*
 * A plain record of one event firing: the placement, the session key, a session count, a statsId
 * and the time. Each is set through its own setter and holds zero or null until set.
 */
package com.brivirel.am3.model;

/**
 * One firing of a spot's event.
 */
public class SpotEventRecord {

    private String placement;
    private String sessionKey;
    private int sessionCount;
    private int statsId;
    private long time;

    public String getPlacement() { return placement; }
    public void setPlacement(String placement) { this.placement = placement; }
    public String getSessionKey() { return sessionKey; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public int getSessionCount() { return sessionCount; }
    public void setSessionCount(int sessionCount) { this.sessionCount = sessionCount; }
    public int getStatsId() { return statsId; }
    public void setStatsId(int statsId) { this.statsId = statsId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
