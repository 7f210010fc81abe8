/*
 * Allows at most ten spot requests in any rolling sixty-second window, kept as a queue of request
 * times.
 */
package com.brivirel.am3.data;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * Limits spot requests to MAX_REQUESTS a minute.
 */
public class Throttle {

    private static final int MAX_REQUESTS = 10;
    private static final long WINDOW_MS = 60_000L;

    private final ArrayDeque<Long> requests = new ArrayDeque<>();

    public Throttle(Context context) {
    }

    public synchronized boolean isAllowed() {
        final long now = SystemClock.elapsedRealtime();
        // Times 60 s old or more drop out first, and a refused call records nothing. With ten
        // calls at 0 to 9 s, a call at 30 s is refused and one at 60 s succeeds.
        while (!requests.isEmpty() && now - requests.peekFirst() >= WINDOW_MS) {
            requests.pollFirst();
        }
        if (requests.size() >= MAX_REQUESTS) {
            return false;
        }
        requests.addLast(now);
        return true;
    }
}
