/*
 * Exposes a stream that emits whenever the implementing source's data changes.
 */
package app.config;

import io.reactivex.Observable;

public interface UpdateSource {

    Observable<Integer> observeUpdates();
}
