/*
 * Emits a delayed "exit allowed" signal through a BehaviorSubject that starts at false. The first
 * time the observed lifecycle resumes, a Handler posts true to the subject 3000 ms later. Later
 * resumes do not schedule it again. On destroy, any pending post is removed, so true is not
 * emitted after destruction. New subscribers get the latest value at once because the subject
 * replays it.
 */
package com.brivirel.coloring_book.ui.promo;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public class ExitBlocker implements LifecycleObserver {

    private Handler handler;
    /**
     * A BehaviorSubject replays its latest value, so callers of getExitSubject see false until the
     * delayed post fires.
     */
    private Subject<Boolean> exitSubject = BehaviorSubject.createDefault(false);
    private boolean delayScheduled;

    public ExitBlocker(Lifecycle lifecycleOwner) {
        // A Handler built without a Looper binds to the calling thread's looper, so the delayed
        // emission runs on the thread that constructed this object.
        handler = new Handler();
        exitSubject.onNext(false);
        // Registering here means the lifecycle drives onActivityResume and onActivityDestroy with
        // no further wiring by the caller.
        lifecycleOwner.addObserver(this);
    }

    public boolean isPromoBlocked() {
        return !AppPreferences.getInstance().isSubsScreenBlocked().get();
    }

    public Observable<Boolean> getExitSubject() {
        return exitSubject;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Passing null removes every callback and message on this handler, including the pending
        // true emission.
        handler.removeCallbacksAndMessages(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        // The flag is set once and never reset, so the 3 s timer starts only on the first resume;
        // a later pause and resume does not restart it.
        if (!delayScheduled) {
            handler.postDelayed(() -> exitSubject.onNext(true), 3000);
            delayScheduled = true;
        }
    }

}
