package com.brivirel.coloring_book.data.model.update;

/**
 * When a daily update (data, stats) last ran, stamped with the app version code that wrote it.
 */
public class ConfigUpdate {
    private int versionCode;
    private long timestamp;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
