// Stand-in for Google Drive's completion event (com.google.android.gms.drive.events.CompletionEvent;
// Drive is not served): the status and the tracking tags of a finished upload.
package com.google.android.gms.drive.events;

import java.util.List;

public final class CompletionEvent {

    private final int status;
    private final List<String> trackingTags;

    public CompletionEvent(int status, List<String> trackingTags) {
        this.status = status;
        this.trackingTags = trackingTags;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getTrackingTags() {
        return trackingTags;
    }

    public void dismiss() {
    }

    @Override
    public String toString() {
        return "CompletionEvent{status=" + status + ", trackingTags=" + trackingTags + "}";
    }
}
