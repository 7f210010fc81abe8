package app.config;

import g.a.s;

/**
 * Implementations emit on each config change; ConfigHolder always emits 100.
 */
public interface UpdateSource {

    s<Integer> observeUpdates();
}
