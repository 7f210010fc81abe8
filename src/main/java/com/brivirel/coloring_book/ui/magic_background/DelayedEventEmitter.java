/*
 * Emits TRUE on a subject after a delay, using a Handler bound to the looper of the constructing
 * thread; handleMessage pushes the value when the delayed message arrives.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.os.Handler;
import android.os.Message;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class DelayedEventEmitter implements Handler.Callback{

    private Subject<Boolean> subject = PublishSubject.create();
    private Handler handler;

    public DelayedEventEmitter() {
        handler = new Handler(this);
    }

    public void emitDelayed(long delay){
        // Clearing first means a new call replaces any pending emission instead of adding a second
        // one.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public boolean handleMessage(Message message) {
        subject.onNext(Boolean.TRUE);
        return true;
    }

    public Observable<Boolean> observe(){
        return subject;
    }
}
