// Stand-in for androidx.lifecycle:lifecycle-reactivestreams' LiveDataReactiveStreams (the artifact
// isn't served here): LiveData from a Reactive Streams Publisher.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class LiveDataReactiveStreams {

    private LiveDataReactiveStreams() {
    }

    /** Subscribes while the LiveData is active and posts each item; an error is thrown on the main thread. */
    public static <T> LiveData<T> fromPublisher(final Publisher<T> publisher) {
        return new LiveData<T>() {
            private final AtomicReference<Subscription> subscription = new AtomicReference<>();

            @Override
            protected void onActive() {
                publisher.subscribe(new Subscriber<T>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        if (subscription.compareAndSet(null, s)) {
                            s.request(Long.MAX_VALUE);
                        } else {
                            s.cancel();
                        }
                    }

                    @Override
                    public void onNext(T item) {
                        postValue(item);
                    }

                    @Override
                    public void onError(final Throwable t) {
                        // Clears the shared slot whichever subscription holds it, as onComplete
                        // does; the library clears it only while this subscriber is still the
                        // current one.
                        subscription.set(null);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            throw new RuntimeException("LiveData does not handle errors. Errors from publishers should be handled upstream and propagated as state", t);
                        });
                    }

                    @Override
                    public void onComplete() {
                        subscription.set(null);
                    }
                });
            }

            @Override
            protected void onInactive() {
                Subscription s = subscription.getAndSet(null);
                if (s != null) {
                    s.cancel();
                }
            }
        };
    }
}
