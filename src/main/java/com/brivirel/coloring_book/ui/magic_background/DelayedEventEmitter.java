package com.brivirel.coloring_book.ui.magic_background;

import android.os.Handler;
import android.os.Message;

import g.a.m0.c_2;
import g.a.m0.d_2;

public class DelayedEventEmitter implements Handler.Callback{

    private d_2<Boolean> subject = c_2.p();
    private Handler handler;

    public DelayedEventEmitter() {
        // Handler(Callback) binds to the constructing thread's looper and throws if that thread
        // has none.
        handler = new Handler(this);
    }

    public void emitDelayed(long delay){
        // Dropping pending messages first means repeated calls restart the delay, so only the last
        // call emits.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public boolean handleMessage(Message message) {
        subject.onNext(Boolean.TRUE);
        return true;
    }

    public g.a.s<Boolean> observe(){
        return subject;
    }
}
